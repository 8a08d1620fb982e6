package me.vectorx.spring.mvc.handler.web;

import java.util.Optional;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.utils.VxCookieUtils;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseCookie;

/**
 * 쿠키 읽기/쓰기 처리자. 기본 구현을 재정의하여 쿠키 속성(secure, sameSite 등)을 바꿀 수 있습니다.
 */
public interface VxCookieHandler {

    default Optional<Cookie> getCookie(HttpServletRequest request, String name) {
        return VxCookieUtils.getCookie(request, name);
    }

    /**
     * Set-Cookie 헤더로 쿠키를 추가합니다.
     */
    default void addCookie(HttpServletResponse response, ResponseCookie.ResponseCookieBuilder cookieBuilder) {
        response.addHeader(HttpHeaders.SET_COOKIE, cookieBuilder.build().toString());
    }
}
