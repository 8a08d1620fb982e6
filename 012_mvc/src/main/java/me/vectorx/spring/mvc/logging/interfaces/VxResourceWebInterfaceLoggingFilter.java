package me.vectorx.spring.mvc.logging.interfaces;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.springframework.core.Ordered;

/**
 * 정적 리소스 요청은 인터페이스 로깅에서 제외합니다.
 */
public class VxResourceWebInterfaceLoggingFilter implements VxWebInterfaceLoggingFilter, Ordered {

    private static final String[] EXCLUDE_RESOURCE_URL_PATTERNS = {
        "/favicon.ico",
        "/webjars/**",
        "/static/**",
        "/**/*.html",
        "/**/*.htm",
        "/**/*.js",
        "/**/*.map",
        "/**/*.css",
        "/**/*.ico",
        "/**/*.png",
        "/**/*.jpg",
        "/**/*.jpeg",
        "/**/*.gif",
        "/**/*.svg",
        "/**/*.woff",
        "/**/*.woff2",
        "/**/*.ttf",
        "/**/*.eot"
    };

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE + 3;
    }

    @Override
    public boolean supports(HttpServletRequest request) {
        return !VxWebUtils.matchUrlAntPattern(VxWebUtils.getRequestPath(request), EXCLUDE_RESOURCE_URL_PATTERNS);
    }
}
