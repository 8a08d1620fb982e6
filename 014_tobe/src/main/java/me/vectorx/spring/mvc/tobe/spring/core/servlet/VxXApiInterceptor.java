package me.vectorx.spring.mvc.tobe.spring.core.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.tobe.spring.core.util.VxXApiUtil;
import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * X-API 요청을 요청 속성으로 표시한다. 핸들러 밖의 오류(/error)도 X-API 로 응답하게 된다.
 */
public class VxXApiInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (VxXApiUtils.isNexacroRequest(request, handler)) {
            request.setAttribute(VxXApiUtil.XAPI_REQUEST_ATTRIBUTE, Boolean.TRUE);
        }
        return true;
    }
}
