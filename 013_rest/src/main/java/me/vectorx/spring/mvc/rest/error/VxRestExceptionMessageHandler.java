/*
 * Source of exception-to-message entries, each pairing a type with text or a formatter.
 */
package me.vectorx.spring.mvc.rest.error;

import java.util.List;

public interface VxRestExceptionMessageHandler {

    List<VxExceptionMessageInfo> getExceptionMessageList();

}
