package me.vectorx.spring.mvc.utils;

import java.util.Arrays;
import java.util.Optional;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 쿠키 읽기/쓰기 유틸리티
 */
public abstract class VxCookieUtils {

    private VxCookieUtils() {
    }

    /**
     * 이름이 일치하는 첫 번째 쿠키. 없으면 empty.
     */
    public static Optional<Cookie> getCookie(HttpServletRequest request, String name) {
        if (request == null || request.getCookies() == null) {
            return Optional.empty();
        }
        return Arrays.stream(request.getCookies())
            .filter(cookie -> cookie.getName().equals(name))
            .findFirst();
    }

    /**
     * 쿠키를 추가합니다. maxAge가 음수면 브라우저 종료 시 삭제되는 세션 쿠키입니다.
     */
    public static void addCookie(HttpServletResponse response, String name, String value, String path, int maxAge) {
        Cookie cookie = new Cookie(name, value);
        cookie.setPath(path);
        cookie.setMaxAge(maxAge);
        response.addCookie(cookie);
    }
}
