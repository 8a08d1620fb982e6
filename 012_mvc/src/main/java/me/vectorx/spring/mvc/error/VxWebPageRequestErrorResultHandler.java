/*
 * Lets a bean replace an error page result; null defers to the next one.
 */
package me.vectorx.spring.mvc.error;

import javax.servlet.http.HttpServletRequest;

public interface VxWebPageRequestErrorResultHandler {

  Object handleResult(HttpServletRequest request, String viewName, Exception exception);

}
