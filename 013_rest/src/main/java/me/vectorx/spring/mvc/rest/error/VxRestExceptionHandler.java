/*
 * Bean that VxRestBaseExceptionHandler looks up before its own mapping; the handler method may be
 * null.
 */
package me.vectorx.spring.mvc.rest.error;

import javax.servlet.http.HttpServletRequest;

import org.springframework.lang.Nullable;
import org.springframework.web.method.HandlerMethod;

public interface VxRestExceptionHandler {
    Object handleException(HttpServletRequest request, Exception e, @Nullable HandlerMethod handlerMethod);
}
