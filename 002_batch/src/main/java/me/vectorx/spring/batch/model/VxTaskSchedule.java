/*
 * Mutable holder for one schedule of a task: type, expression, enabled flag, and last and next
 * execution times. Lombok @Data generates the accessors.
 */
package me.vectorx.spring.batch.model;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class VxTaskSchedule {

    private String taskScheduleId;

    private String taskId;

    private VxTaskScheduleType type;

    private String expression;

    private boolean enabled;

    private LocalDateTime lastExecuteDttm;

    private LocalDateTime nextExecuteDttm;
}
