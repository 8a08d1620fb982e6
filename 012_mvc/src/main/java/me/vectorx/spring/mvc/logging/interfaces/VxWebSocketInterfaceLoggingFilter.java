/*
 * Excludes WebSocket URLs from web interface logging: supports returns false when the request path
 * is a WebSocket URL and true otherwise. getOrder places it at HIGHEST_PRECEDENCE + 2.
 */
package me.vectorx.spring.mvc.logging.interfaces;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.web.socket.utils.VxWebSocketUtils;

import org.springframework.core.Ordered;

/**
 * <p>
 * 用于过滤 WebSocket 请求的过滤器
 * </p>
 */
public class VxWebSocketInterfaceLoggingFilter implements VxWebInterfaceLoggingFilter, Ordered {

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE + 2;
    }

    @Override
    public boolean supports(HttpServletRequest request) {
        String requestUrl = VxWebUtils.getRequestPath(request);
        return !VxWebSocketUtils.isWebSocketRequestUrl(requestUrl);
    }
}
