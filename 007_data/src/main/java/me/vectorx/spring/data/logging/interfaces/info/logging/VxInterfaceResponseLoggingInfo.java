/*
 * Lombok generates getters, setters, equals, hashCode and toString for one logged response's
 * outcome.
 */
package me.vectorx.spring.data.logging.interfaces.info.logging;

import lombok.Data;

@Data
public class VxInterfaceResponseLoggingInfo {

    private Integer loggingId;
    private boolean success;
    private String resCode;
    private String responseContent;
}
