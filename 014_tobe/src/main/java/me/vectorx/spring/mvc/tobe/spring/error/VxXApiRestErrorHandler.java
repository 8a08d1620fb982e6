package me.vectorx.spring.mvc.tobe.spring.error;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.mvc.rest.error.VxRestErrorHandler;
import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;

import org.springframework.http.HttpStatus;

/**
 * 오류 페이지(/error)로 넘어온 X-API 요청에 X-API 오류 응답을 준다. 다른 요청은 다음 핸들러로 넘긴다.
 */
public class VxXApiRestErrorHandler implements VxRestErrorHandler {

    private final VxXApiMappingExceptionResolver exceptionResolver;

    public VxXApiRestErrorHandler(VxXApiMappingExceptionResolver exceptionResolver) {
        this.exceptionResolver = exceptionResolver;
    }

    @Override
    public Object handleError(HttpServletRequest request, HttpStatus status, Exception e) {
        if (!VxXApiUtils.isNexacroRequest(request, null)) {
            return null;
        }
        return exceptionResolver.getModelAndView(e != null ? e : VxCoreResponseCodes.UNKNOWN_ERROR.exception());
    }
}
