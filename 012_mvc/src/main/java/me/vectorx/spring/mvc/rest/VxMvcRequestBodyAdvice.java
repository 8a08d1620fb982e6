package me.vectorx.spring.mvc.rest;

import java.lang.reflect.Type;

import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.mvc.handler.resolver.VxMethodArgumentResolverListener;

import org.springframework.core.MethodParameter;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdviceAdapter;

/**
 * @RequestBody 로 읽은 객체도 VxJsonStringParameter 인자와 같이 VxMethodArgumentResolverListener 에 알립니다.
 */
@ControllerAdvice
public class VxMvcRequestBodyAdvice extends RequestBodyAdviceAdapter {

    @Override
    public boolean supports(MethodParameter methodParameter, Type targetType,
        Class<? extends HttpMessageConverter<?>> converterType) {
        return true;
    }

    @Override
    public Object afterBodyRead(Object body, HttpInputMessage inputMessage, MethodParameter parameter,
        Type targetType, Class<? extends HttpMessageConverter<?>> converterType) {
        VxEventUtils.notifyAll(VxMethodArgumentResolverListener.class,
            VxMethodArgumentResolverListener.VxMethodArgumentResolverListenerEventArg.from(body));
        return body;
    }
}
