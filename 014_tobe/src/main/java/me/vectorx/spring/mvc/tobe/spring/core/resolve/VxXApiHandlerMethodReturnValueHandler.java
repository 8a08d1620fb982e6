package me.vectorx.spring.mvc.tobe.spring.core.resolve;

import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiFileResult;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.spring.core.view.VxXApiFileView;
import me.vectorx.spring.mvc.tobe.spring.core.view.VxXApiView;

import org.springframework.core.MethodParameter;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * VxXApiResult 는 VxXApiView 로, VxXApiFileResult 는 VxXApiFileView 로 응답한다.
 * 반환 타입이 Object 인 핸들러는 실제 값의 타입으로 판단된다. null 결과는 빈 결과다.
 */
public class VxXApiHandlerMethodReturnValueHandler implements HandlerMethodReturnValueHandler {

    private VxXApiView view;
    private VxXApiFileView fileView;

    public void setView(VxXApiView view) {
        this.view = view;
    }

    public void setFileView(VxXApiFileView fileView) {
        this.fileView = fileView;
    }

    @Override
    public boolean supportsReturnType(MethodParameter returnType) {
        Class<?> type = returnType.getParameterType();
        return VxXApiResult.class.isAssignableFrom(type) || VxXApiFileResult.class.isAssignableFrom(type);
    }

    @Override
    public void handleReturnValue(Object returnValue, MethodParameter returnType, ModelAndViewContainer mavContainer, NativeWebRequest webRequest) {
        if (returnValue instanceof VxXApiFileResult) {
            mavContainer.setView(fileView);
            mavContainer.addAttribute(VxXApiFileView.RESULT_ATTRIBUTE, returnValue);
        } else {
            mavContainer.setView(view);
            mavContainer.addAttribute(VxXApiView.RESULT_ATTRIBUTE, returnValue == null ? VxXApiResult.empty() : returnValue);
        }
    }
}
