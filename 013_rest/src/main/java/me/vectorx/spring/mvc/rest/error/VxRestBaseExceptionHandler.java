/*
 * Converts exceptions thrown by REST controllers into failure responses. A VxRestExceptionHandler
 * bean, if one exists, answers first. Otherwise getExceptionResult maps the exception to a
 * response code and builds a VxRestErrResult through the getFailureResult builders, most of which
 * also record the code in VxRestResCodeStore. handleException then settles the HTTP status from
 * the entity, from the exception's own code, or from the configured default.
 */
package me.vectorx.spring.mvc.rest.error;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolationException;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.core.utils.VxExceptionUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.mvc.rest.VxRestResCodeStore;
import me.vectorx.spring.mvc.rest.model.VxRestErrResult;
import me.vectorx.spring.mvc.rest.model.VxRestHeader;
import me.vectorx.spring.mvc.rest.model.VxRestResult;
import me.vectorx.spring.mvc.rest.properties.VxMvcRestProperties;
import me.vectorx.spring.mvc.rest.utils.VxRestUtils;
import me.vectorx.spring.web.core.exception.VxWebResponseCodes;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConversionException;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.lang.Nullable;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.NoHandlerFoundException;

@Slf4j
@RestControllerAdvice
public class VxRestBaseExceptionHandler {

    /**
     * Supplies only the fallback error status for exceptions that carry no code of their own.
     */
    private VxMvcRestProperties vectorxMvcRestProperties;

    public VxRestBaseExceptionHandler(VxMvcRestProperties vectorxMvcRestProperties) {
        this.vectorxMvcRestProperties = vectorxMvcRestProperties;
    }

    /**
     * Acts as the catch-all handler. Spring prefers the more specific ServletException overload,
     * which translates the exception and then calls back in here with no handler method.
     */
    @ExceptionHandler(Exception.class)
    public Object handleException(Exception e, HttpServletRequest request, @Nullable HandlerMethod handlerMethod) {
        log.error(e.getMessage(), e);

        // Handler methods excluded from wrapping get the same error result as any other, so an
        // error never goes out as the exception object with a success status.
        // The custom handler is optional, and a null result from it falls back to
        // getExceptionResult.
        VxRestExceptionHandler restExceptionHandler = VxApplicationContextProvider.getBeanSafety(VxRestExceptionHandler.class);
        Object exceptionResult = null;

        if(restExceptionHandler != null) {
            exceptionResult = restExceptionHandler.handleException(request, e, handlerMethod);
        }

        if(exceptionResult == null) {
            exceptionResult = getExceptionResult(request, e);
        }


        // An entity whose body is a VxRestResult is unwrapped: the entity's status is copied into
        // the result and the bare result is returned. Any other entity is rebuilt around its body,
        // using the status derived from the original exception.
        if(exceptionResult instanceof ResponseEntity) {
            ResponseEntity<?> responseEntity = (ResponseEntity<?>) exceptionResult;

            if(responseEntity.getBody() != null
                && responseEntity.getBody() instanceof VxRestResult) {
                VxRestResult<?> restResult = (VxRestResult<?>) responseEntity.getBody();
                restResult.setHttpStatusCode(responseEntity.getStatusCodeValue());

                return restResult;
            } else {
                return ResponseEntity.status(getResultStatusCode(e)).body(responseEntity.getBody());
            }

        } else if(exceptionResult != null && exceptionResult instanceof VxRestResult) {
            // A bare VxRestResult takes its status from the exception and is then wrapped in an
            // entity at the final return.
            VxRestResult<?> restResult = (VxRestResult<?>) exceptionResult;
            restResult.setHttpStatusCode(getResultStatusCode(e));
        }

        return ResponseEntity.status(getResultStatusCode(e)).body(exceptionResult);
    }

    /**
     * A rejected HTTP method or an unmatched path reaches the shared path as a response-code
     * exception that carries its own status.
     */
    @ExceptionHandler(ServletException.class)
    public Object handleException(ServletException e, HttpServletRequest request) {
        return handleException(matchServletException(e), request, null);
    }

    /**
     * HttpRequestMethodNotSupportedException maps to METHOD_NOT_ALLOWED and
     * NoHandlerFoundException maps to INVALID_WEB_REQUEST; any other servlet exception passes
     * through unchanged.
     */
    protected Exception matchServletException(ServletException e) {
        if(e instanceof HttpRequestMethodNotSupportedException)
            return VxCoreResponseCodes.METHOD_NOT_ALLOWED.exception(e);

        if(e instanceof NoHandlerFoundException)
            return VxWebResponseCodes.INVALID_WEB_REQUEST.exception(e);

        return e;
    }

    /**
     * VxResponseCode is checked before VxException, so an exception that implements both reports
     * httpStatusCode. Example: a plain IllegalStateException matches neither check and gets the
     * configured default status.
     */
    public int getResultStatusCode(Exception e) {
        if(e instanceof VxResponseCode) {
            return ((VxResponseCode<?>) e).httpStatusCode();
        }

        if(e instanceof VxException) {
            return ((VxException)e).getStatusCode();
        }

        return vectorxMvcRestProperties.getDefaultErrorStatusCode();
    }

    /**
     * Same as {@link #getExceptionResult(HttpServletRequest, Exception)}.
     */
    public Object getExcetionResult(HttpServletRequest request, Exception e) {
        return getExceptionResult(request, e);
    }

    /**
     * Order matters here. Validation errors return early. Data and parsing exceptions are then
     * replaced by response-code exceptions, and any VxException in the cause chain is unwrapped.
     * Anything that is still not a VxException at the end becomes UNKNOWN_ERROR.
     */
    public Object getExceptionResult(HttpServletRequest request, Exception e) {
        // Both validation cases return a result object rather than an entity, so handleException
        // supplies the status.
        if (e instanceof MethodArgumentNotValidException)
            return getFailureResult((MethodArgumentNotValidException) e);

        if (e instanceof ConstraintViolationException)
            return getFailureResult((ConstraintViolationException) e);

        // This check runs before the broader DataAccessException branch, which a
        // DuplicateKeyException would also match, so duplicates get their own code.
        if (e instanceof DuplicateKeyException)
            e = VxDataResponseCodes.ALREADY_HAS_RECORD.exception(e);

        // MyBatis is matched by exact class name, which needs no compile-time dependency but does
        // not catch subclasses of that exception.
        if (e instanceof DataAccessException || e.getClass()
                .getName()
                .equals("org.apache.ibatis.exceptions.PersistenceException"))
            e = VxDataResponseCodes.DATA_ACCESS_ERROR.exception(e);

        // Because of this unwrapping, a VxException buried inside a wrapper exception is reported
        // with its own code, message and data instead of as an unknown error.
        if (VxExceptionUtils.hasCauseInChain(e, VxException.class)) {
            e = (Exception) VxExceptionUtils.getCauseByType(e, VxException.class);
        }

        // Only unreadable or unconvertible request bodies that have no VxException behind them
        // become INVALID_REQUEST_VALUE.
        if (!(e instanceof VxException) &&
            (e instanceof HttpMessageNotReadableException || e instanceof HttpMessageConversionException)) {
            e = VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception(e);
        }

        if (e instanceof VxException) {
            VxException bizException = (VxException) e;

            // Field-level errors on the exception take precedence over its code and message.
            if(CollectionUtils.isNotEmpty(bizException.getErrs()))
                return ResponseEntity.status(getResultStatusCode(e)).body(getFailureResult(bizException.getErrs()));

            return ResponseEntity.status(getResultStatusCode(e)).body(getFailureResultWithBody(bizException.getCode()
                    , bizException.getMessage(), bizException.getData()));
        }

        // For an unmapped exception, the entity uses UNKNOWN_ERROR's status, and the body message
        // may come from VxRestExceptionMessageManager.
        return ResponseEntity.status(VxCoreResponseCodes.UNKNOWN_ERROR.httpStatusCode())
                .body(getFailureResult(VxCoreResponseCodes.UNKNOWN_ERROR.getCode(),
                        VxCoreResponseCodes.UNKNOWN_ERROR.getMessage(),
                        e));
    }

    protected Object getFailureResult(MethodArgumentNotValidException e) {
        storeResCode(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getCode());
        VxRestHeader requestHeader = VxRestUtils.getCurrentApiHeader();
        return VxRestErrResult.errors(requestHeader, e.getBindingResult().getFieldErrors());
    }

    protected Object getFailureResult(ConstraintViolationException e) {
        storeResCode(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getCode());
        VxRestHeader requestHeader = VxRestUtils.getCurrentApiHeader();
        return VxRestErrResult.validationErrors(
                requestHeader,
                e.getConstraintViolations().stream().collect(Collectors.toList()));
    }

    /**
     * Unlike the other builders, this one records no code in the response-code store.
     */
    protected Object getFailureResult(List<FieldError> e) {
        VxRestHeader requestHeader = VxRestUtils.getCurrentApiHeader();
        return VxRestErrResult.errors(requestHeader, e);
    }

    protected Object getFailureResult(String code, String message) {
        storeResCode(code);
        VxRestHeader requestHeader = VxRestUtils.getCurrentApiHeader();

        return VxRestErrResult.failure(requestHeader, code, message);
    }

    /**
     * Works like the two-argument builder, plus an arbitrary body such as a VxException's data.
     */
    protected Object getFailureResultWithBody(String code, String message, Object body) {
        storeResCode(code);
        VxRestHeader requestHeader = VxRestUtils.getCurrentApiHeader();
        VxRestErrResult<Object> result = VxRestErrResult.failure(requestHeader, code, message);
        result.setBody(body);

        return result;
    }

    /**
     * Stores the given code, while the body's code is fixed to UNKNOWN_ERROR. The message comes
     * from VxRestExceptionMessageManager when that bean exists, and otherwise from UNKNOWN_ERROR's
     * default message.
     */
    protected Object getFailureResult(String code, String message, Exception e) {
        VxRestExceptionMessageManager restExceptionMessageManager = VxApplicationContextProvider.getBeanSafety(VxRestExceptionMessageManager.class);

        storeResCode(code);
        VxRestHeader requestHeader = VxRestUtils.getCurrentApiHeader();
        VxRestErrResult<?> restResult = VxRestErrResult.failure(requestHeader,
                VxCoreResponseCodes.UNKNOWN_ERROR.getCode(),
                restExceptionMessageManager != null ? restExceptionMessageManager.process(e) : VxCoreResponseCodes.UNKNOWN_ERROR.getMessage());
        restResult.setHttpStatusCode(getResultStatusCode(e));

        return restResult;
    }

    /**
     * The store is fetched with getBean rather than getBeanSafety, so unlike the optional beans
     * above it gets no null check.
     */
    protected void storeResCode(String resCode) {
        VxRestResCodeStore store = VxApplicationContextProvider.get().getBean(VxRestResCodeStore.class);
        store.store(resCode);
    }

}
