/*
 * Names the two directions an interface call can take, each tied to a short code, and maps a
 * stored code back to its constant.
 */
package me.vectorx.spring.data.logging.interfaces.info;

import java.util.stream.Stream;

public enum VxInterfaceDirection {

    INBOUND("IN"),
    OUTBOUND("OUT");

    private String code;

    VxInterfaceDirection(String code) {
        this.code = code;
    }

    public static VxInterfaceDirection fromCode(final String code) {
        return Stream.of(VxInterfaceDirection.values())
                .filter(type -> type.code.equals(code))
                .findFirst()
                .orElse(null);
    }
}
