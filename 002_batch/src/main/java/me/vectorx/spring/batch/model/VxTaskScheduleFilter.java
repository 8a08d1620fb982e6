/*
 * Immutable, builder-created set of optional criteria for selecting task schedules: task ids, two
 * enabled flags and a next-execution time.
 */
package me.vectorx.spring.batch.model;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class VxTaskScheduleFilter {

    private List<String> taskId;
    private Boolean enabled;
    private Boolean taskEnabled;
    private LocalDateTime NextExecDttm;

}
