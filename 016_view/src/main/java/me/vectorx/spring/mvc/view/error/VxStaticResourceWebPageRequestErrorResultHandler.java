/*
 * Routes web-page request errors to the static-webpage REST exception handler. handleResult does
 * not use the error request path. It forwards only the request and exception, with no handler
 * method.
 */
package me.vectorx.spring.mvc.view.error;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.error.VxWebPageRequestErrorResultHandler;
import me.vectorx.spring.mvc.view.rest.VxStaticWebpageRestExceptionHandler;

public class VxStaticResourceWebPageRequestErrorResultHandler implements VxWebPageRequestErrorResultHandler {
    private VxStaticWebpageRestExceptionHandler staticWebpageRestExceptionHandler;

    public VxStaticResourceWebPageRequestErrorResultHandler(VxStaticWebpageRestExceptionHandler staticWebpageRestExceptionHandler) {
        this.staticWebpageRestExceptionHandler = staticWebpageRestExceptionHandler;
    }

    @Override
    public Object handleResult(HttpServletRequest request, String errorRequestPath, Exception exception) {
        // The delegate marks the handler method @Nullable, so null is accepted. The result is null
        // for API-prefixed or non-page requests, otherwise an index ModelAndView.
        return this.staticWebpageRestExceptionHandler.handleException(request, exception, null);
    }
}
