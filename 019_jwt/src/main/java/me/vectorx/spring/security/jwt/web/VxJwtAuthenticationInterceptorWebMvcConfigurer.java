package me.vectorx.spring.security.jwt.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationManager;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 핸들러 처리 후(뷰 렌더링 전) 변경된 JWT 인증 데이터가 있으면 토큰을 재발행하는 인터셉터 등록
 * <pre>
 *     - 응답 Body 를 직접 쓰는 핸들러는 VxJwtAuthenticationAdvice 에서 처리한다.
 * </pre>
 */
public class VxJwtAuthenticationInterceptorWebMvcConfigurer implements WebMvcConfigurer {

    private final VxJwtAuthenticationManager jwtAuthenticationManager;

    public VxJwtAuthenticationInterceptorWebMvcConfigurer(VxJwtAuthenticationManager jwtAuthenticationManager) {
        this.jwtAuthenticationManager = jwtAuthenticationManager;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
                jwtAuthenticationManager.recreateToken(response);
            }
        });
    }
}
