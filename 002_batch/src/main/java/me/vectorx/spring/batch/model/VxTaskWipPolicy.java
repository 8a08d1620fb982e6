/*
 * Three work-in-progress policies, each with a two-digit code, resolved from a code through a map
 * that is built lazily.
 */
package me.vectorx.spring.batch.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public enum VxTaskWipPolicy {

    IGNORE("01"),

    WAIT("02"),

    WORK("03"),

    ;



    private static final Map<String, VxTaskWipPolicy> CODE_MAP = new HashMap<>();

    private final String code;


    VxTaskWipPolicy(String code) {
        this.code = code;
    }


    public String code() {
        return code;
    }


    /**
     * The map is filled on the first lookup. Synchronization stops concurrent first calls from
     * filling it at the same time. An unknown or null code returns defaultValue.
     */
    public static synchronized VxTaskWipPolicy findByCode(String code, VxTaskWipPolicy defaultValue) {
        if (CODE_MAP.isEmpty()) {
            initMap();
        }
        return CODE_MAP.getOrDefault(code, defaultValue);
    }


    private static synchronized void initMap() {
        Arrays.stream(VxTaskWipPolicy.values())
                .forEach(each -> {
                    String code = each.code;
                    CODE_MAP.put(code, each);
                });
    }

}
