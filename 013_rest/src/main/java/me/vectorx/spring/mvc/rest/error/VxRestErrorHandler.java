/*
 * Hook for the REST error controller: return null to pass, or return a ModelAndView or a body.
 */
package me.vectorx.spring.mvc.rest.error;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.lang.Nullable;

public interface VxRestErrorHandler {

    Object handleError(HttpServletRequest request, HttpStatus status, @Nullable Exception e);
}
