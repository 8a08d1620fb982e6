/*
 * Lists which parts of an interface call get logged, each with a two-letter code; fromCode scans
 * the constants and returns null for unknown or null codes.
 */
package me.vectorx.spring.data.logging.interfaces.info;

import java.util.stream.Stream;

public enum VxInterfaceLogType {
    ALL("AL"),
    ON_ERROR("ER"),
    ONLY_RESPONSE("RP"),
    ONLY_REQUEST("RQ");

    private String code;

    VxInterfaceLogType(String code) {
        this.code = code;
    }

    public static VxInterfaceLogType fromCode(final String code) {
        return Stream.of(VxInterfaceLogType.values())
                .filter(type -> type.code.equals(code))
                .findFirst()
                .orElse(null);
    }
}
