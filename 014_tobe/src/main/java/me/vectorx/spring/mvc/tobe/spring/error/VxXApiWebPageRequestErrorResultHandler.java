package me.vectorx.spring.mvc.tobe.spring.error;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.error.VxWebPageRequestErrorResultHandler;
import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;

/**
 * 오류 페이지로 넘어온 X-API 요청에 오류 화면 대신 X-API 오류 응답을 준다. 다른 요청은 다음 핸들러로 넘긴다.
 */
public class VxXApiWebPageRequestErrorResultHandler implements VxWebPageRequestErrorResultHandler {

    private final VxXApiMappingExceptionResolver exceptionResolver;

    public VxXApiWebPageRequestErrorResultHandler(VxXApiMappingExceptionResolver exceptionResolver) {
        this.exceptionResolver = exceptionResolver;
    }

    @Override
    public Object handleResult(HttpServletRequest request, String viewName, Exception exception) {
        if (!VxXApiUtils.isNexacroRequest(request, null)) {
            return null;
        }
        return exceptionResolver.getModelAndView(exception);
    }
}
