/*
 * Optional criteria for selecting commands by worker id and command names.
 */
package me.vectorx.spring.batch.model;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class VxCommandFilter {

    private String workerId;

    private List<String> commandNameList;

}
