/*
 * Lists the lifecycle states of a task instance, each paired with a two-character code, and maps
 * stored codes back to states.
 */
package me.vectorx.spring.batch.model;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum VxTaskInstanceState {
    READY("00"),
    WORK_READY("11"),
    WORK_WIP("12"),
    WORK_DONE("13"),
    WIP("20"),

    STOP_READY("31"),
    STOP_WIP("32"),
    STOP_DONE("33"),
    
    DONE("40");

    private String code;

    VxTaskInstanceState(final String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    /**
     * Scans the values in declaration order for an exact code match, so "12" gives WORK_WIP. Null
     * or unknown codes throw a RuntimeException.
     */
    public static VxTaskInstanceState findByCode(final String code) {
        return Arrays.stream(values()).filter(each -> StringUtils.equals(code, each.code))
            .findFirst()
            .orElseThrow(() -> new RuntimeException(String.format("해당 하는 상태가 없음 (code => %s)", code)));
    }
}
