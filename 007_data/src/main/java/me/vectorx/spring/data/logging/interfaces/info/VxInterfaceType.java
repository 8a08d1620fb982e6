/*
 * Classifies the kind of interface being logged, each constant carrying a stored code; fromCode
 * does an exact-match search and yields null when nothing matches, including null.
 */
package me.vectorx.spring.data.logging.interfaces.info;

import java.util.stream.Stream;

public enum VxInterfaceType {
    SOAP("SP"),
    DB("DB"),
    MOBILE_BRIDGE("MB"),
    WEB_PAGE("SC_LK"),
    REST_API_JSON("RS_JSON"),
    REST_API_XML("RS_XML");

    private String code;

    VxInterfaceType(String code) {
        this.code = code;
    }

    public static VxInterfaceType fromCode(final String code) {
        return Stream.of(VxInterfaceType.values())
                .filter(type -> type.code.equals(code))
                .findFirst()
                .orElse(null);
    }
}
