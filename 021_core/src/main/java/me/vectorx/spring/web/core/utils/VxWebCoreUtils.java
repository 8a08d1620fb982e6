package me.vectorx.spring.web.core.utils;

import java.net.InetSocketAddress;
import java.util.function.UnaryOperator;

import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.util.AntPathMatcher;

/**
 * 웹 요청 처리를 위한 공통 유틸리티 클래스입니다.
 */
@UtilityClass
public class VxWebCoreUtils {

    private static final AntPathMatcher antPathMatcher = new AntPathMatcher();

    /**
     * 프록시가 원래 클라이언트 IP를 담아 보내는 헤더들입니다. 앞에서부터 확인합니다.
     */
    private static final String[] CLIENT_IP_HEADERS = {
            "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR"
    };

    /**
     * 요청한 클라이언트의 IP를 반환합니다.
     * <p>
     * 프록시 헤더가 있으면 그 첫 번째 주소를, 없으면 연결된 원격 주소를 사용합니다.
     */
    public static String getClientIp(ServerHttpRequest request) {
        String forwardedIp = getForwardedClientIp(request.getHeaders()::getFirst);
        if (forwardedIp != null) {
            return forwardedIp;
        }
        InetSocketAddress remoteAddress = request.getRemoteAddress();
        if (remoteAddress == null) {
            return null;
        }
        return remoteAddress.getAddress() != null ? remoteAddress.getAddress().getHostAddress() : remoteAddress.getHostString();
    }

    /**
     * 프록시 헤더에 담긴 첫 번째 클라이언트 IP. 프록시 헤더가 없으면 null 을 반환합니다.
     */
    public static String getForwardedClientIp(UnaryOperator<String> headerReader) {
        for (String header : CLIENT_IP_HEADERS) {
            String ip = headerReader.apply(header);
            if (StringUtils.isNotBlank(ip) && !"unknown".equalsIgnoreCase(ip)) {
                // X-Forwarded-For: client, proxy1, proxy2
                return StringUtils.trim(StringUtils.split(ip, ',')[0]);
            }
        }
        return null;
    }

    /**
     * URL 경로가 Ant 패턴 중 하나와 일치하는지 확인합니다.
     */
    public static boolean matchUrlAntPattern(String path, String... patterns) {
        for (String pattern : patterns) {
            if (antPathMatcher.match(pattern, path)) {
                return true;
            }
        }
        return false;
    }
}
