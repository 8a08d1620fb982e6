package me.vectorx.spring.mvc.tobe.spring.core.resolve;

import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamDataSet;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiFileResult;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;

import org.springframework.core.MethodParameter;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * X-API 핸들러(@ParamVariable, @ParamDataSet 파라메터 또는 VxXApiResult, VxXApiFileResult 반환)만 맡는
 * 핸들러 어댑터. 그 밖의 핸들러는 기본 어댑터에 남긴다.
 */
public class VxXApiRequestMappingHandlerAdapter extends RequestMappingHandlerAdapter {

    @Override
    protected boolean supportsInternal(HandlerMethod handlerMethod) {
        Class<?> returnType = handlerMethod.getMethod().getReturnType();
        if (VxXApiResult.class.isAssignableFrom(returnType) || VxXApiFileResult.class.isAssignableFrom(returnType)) {
            return true;
        }
        for (MethodParameter parameter : handlerMethod.getMethodParameters()) {
            if (parameter.hasParameterAnnotation(ParamVariable.class) || parameter.hasParameterAnnotation(ParamDataSet.class)) {
                return true;
            }
        }
        return false;
    }
}
