package me.vectorx.spring.security.jwt.web;

import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationManager;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 응답 Body 를 쓰기 전(헤더 전송 전) 변경된 JWT 인증 데이터가 있으면 토큰을 재발행한다.
 */
@ControllerAdvice
public class VxJwtAuthenticationAdvice implements ResponseBodyAdvice<Object> {

    private final VxJwtAuthenticationManager jwtAuthenticationManager;

    public VxJwtAuthenticationAdvice(VxJwtAuthenticationManager jwtAuthenticationManager) {
        this.jwtAuthenticationManager = jwtAuthenticationManager;
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
            Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        HttpServletResponse servletResponse = response instanceof ServletServerHttpResponse
                ? ((ServletServerHttpResponse) response).getServletResponse()
                : VxWebUtils.getCurrentResponse();
        jwtAuthenticationManager.recreateToken(servletResponse);
        return body;
    }
}
