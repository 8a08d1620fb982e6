/*
 * Serves the servlet error path for JSON or XML requests, turning the error status and any
 * recorded exception into a REST failure body. The registered VxRestErrorHandler beans are tried
 * in order, and the first non-null answer wins. Otherwise a failure result is built from the
 * response code chosen by getResponseCode, either through VxRestBodyWriteHandler or directly as a
 * VxRestErrResult. The status is set on the servlet response before any handler runs.
 */
package me.vectorx.spring.mvc.rest.error;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.mvc.error.VxDefaultErrorController;
import me.vectorx.spring.mvc.error.VxWebPageRequestErrorResultHandler;
import me.vectorx.spring.mvc.properties.VxMvcProperties;
import me.vectorx.spring.mvc.rest.model.VxRestErrResult;
import me.vectorx.spring.mvc.rest.utils.VxRestBodyWriteHandler;
import me.vectorx.spring.mvc.rest.utils.VxRestUtils;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorViewResolver;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * The path comes from the first property that is set among vx.mvc.error.path, server.error.path
 * and error.path, and defaults to /error.
 */
@Controller
@RequestMapping("${vx.mvc.error.path:${server.error.path:${error.path:/error}}}")
public class VxRestErrorController extends VxDefaultErrorController {

    private List<VxRestErrorHandler> restErrorHandlers;
    private VxRestBodyWriteHandler restBodyWriteHandler;

    public VxRestErrorController(ErrorAttributes errorAttributes, List<ErrorViewResolver> errorViewResolvers,
                                 VxMvcProperties vectorxMvcProperties, ObjectProvider<VxWebPageRequestErrorResultHandler> webPageRequestErrorResultHandlerProvider, ObjectProvider<VxRestErrorHandler> restErrorHandlerProvider,
                                 VxRestBodyWriteHandler restBodyWriteHandler) {
        super(errorAttributes, errorViewResolvers, vectorxMvcProperties, webPageRequestErrorResultHandlerProvider);

        // orderedStream sorts the beans by Ordered or @Order, which fixes the order in which
        // errorRest tries the handlers; the list is captured once here.
        this.restErrorHandlers = restErrorHandlerProvider.orderedStream().collect(Collectors.toList());
        this.restBodyWriteHandler = restBodyWriteHandler;
    }

    /**
     * Matches only when the request's content type and its acceptable response types include JSON
     * or XML.
     */
    @RequestMapping(produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}
            , consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public Object errorRest(HttpServletRequest request, HttpServletResponse response) {
        HttpStatus status = getStatus(request, getException(request, true));
        response.setStatus(status.value());

        if(this.restErrorHandlers != null) {
            for(VxRestErrorHandler restErrorHandler : this.restErrorHandlers) {
                Object result = restErrorHandler.handleError(request, status, getException(request, true));

                // The first non-null result ends the loop. A ModelAndView is returned as-is, and
                // anything else is wrapped in an entity with the error status.
                if(result != null) {
                    if(result instanceof ModelAndView)
                        return result;

                    return new ResponseEntity(result, status);
                }
            }
        }

        // In this fallback, the write handler's result is treated as a VxRestErrResult so the
        // status can be stamped into it. Without that handler, the result is built directly with
        // the current API header.
        if(restBodyWriteHandler != null) {
            VxResponseCode<?> resCode = getResponseCode(request);
            VxRestErrResult<?> failureResult = (VxRestErrResult<?>)restBodyWriteHandler.getFailureResult(resCode.getCode(), resCode.getMessage());
            failureResult.setHttpStatusCode(status.value());

            return new ResponseEntity(failureResult, status);
        } else {
            VxRestErrResult<?> failureResult = VxRestErrResult.failure(VxRestUtils.getCurrentApiHeader(), getResponseCode(request));
            failureResult.setHttpStatusCode(status.value());

            return new ResponseEntity(failureResult, status);
        }
    }

    /**
     * The order of precedence is: the exception itself if it is a response code, then 403, 404 and
     * 405 by status, then a recorded Spring Security exception, else UNKNOWN_ERROR. Example: a 404
     * with no response-code exception yields CANNOT_FOUND_RESOURCE.
     */
    protected VxResponseCode<?> getResponseCode(HttpServletRequest request) {
        HttpStatus status = getStatus(request, getException(request, true));
        Exception exception = getException(request, false);

        if(exception != null && exception instanceof VxResponseCode)
            return (VxResponseCode<?>)exception;

        if(HttpStatus.FORBIDDEN.equals(status)) {
            return VxSecurityResponseCodes.HAS_NOT_TO_EXECUTE_FUNCTION_AUTHORITIES;
        }

        if(HttpStatus.NOT_FOUND.equals(status)) {
            return VxCoreResponseCodes.CANNOT_FOUND_RESOURCE;
        }

        if(HttpStatus.METHOD_NOT_ALLOWED.equals(status)) {
            return VxCoreResponseCodes.METHOD_NOT_ALLOWED;
        }

        // Because this runs after the status checks, a 403 with this attribute still reports the
        // authority code.
        if(request.getAttribute("SPRING_SECURITY_LAST_EXCEPTION") != null) {
            return VxSecurityResponseCodes.HAS_NOT_AUTHENTICATION_REQUEST;
        }

        return VxCoreResponseCodes.UNKNOWN_ERROR;
    }
}
