package me.vectorx.spring.mvc.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.mvc.filter.VxAppRequestContextHolder;
import me.vectorx.spring.web.core.utils.VxWebCoreUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;
import org.springframework.web.servlet.view.xml.MappingJackson2XmlView;
import org.springframework.web.util.UrlPathHelper;

/**
 * 서블릿 웹 요청/응답 공통 유틸리티
 */
public abstract class VxWebUtils {
    private static final AntPathMatcher ANT_PATH_MATCHER = new AntPathMatcher();
    private static final UrlPathHelper URL_PATH_HELPER = new UrlPathHelper();

    private VxWebUtils() {
    }

    /**
     * 현재 요청. 래퍼 필터 안에서는 래핑된 요청, 그 밖에서는 Spring 요청 컨텍스트의 요청, 요청 스레드가 아니면 null.
     */
    public static HttpServletRequest getCurrentRequest() {
        HttpServletRequest request = VxAppRequestContextHolder.getRequest();
        if (request != null) {
            return request;
        }
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }

    /**
     * 현재 응답. 없으면 null.
     */
    public static HttpServletResponse getCurrentResponse() {
        HttpServletResponse response = VxAppRequestContextHolder.getResponse();
        if (response != null) {
            return response;
        }
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getResponse();
        }
        return null;
    }

    /**
     * 현재 요청의 클라이언트 IP. 요청 스레드가 아니면 null.
     */
    public static String getClientIp() {
        HttpServletRequest request = getCurrentRequest();
        return request == null ? null : getClientIp(request);
    }

    /**
     * 프록시 헤더가 있으면 그 첫 번째 주소를, 없으면 연결된 원격 주소를 반환합니다.
     */
    public static String getClientIp(HttpServletRequest request) {
        String forwardedIp = VxWebCoreUtils.getForwardedClientIp(request::getHeader);
        return forwardedIp != null ? forwardedIp : request.getRemoteAddr();
    }

    /**
     * 컨텍스트 경로를 뺀 요청 경로 (예: /ctx/api/users -> /api/users)
     */
    public static String getRequestPath(HttpServletRequest request) {
        return URL_PATH_HELPER.getPathWithinApplication(request);
    }

    /**
     * URL이 Ant 패턴 중 하나와 일치하는지 여부. 패턴이 없으면 false.
     */
    public static boolean matchUrlAntPattern(String url, String... patterns) {
        if (url == null || patterns == null) {
            return false;
        }
        for (String pattern : patterns) {
            if (matchUrlPattern(pattern, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * URL이 Ant 패턴과 일치하는지 여부. "**" 로 시작하는 패턴은 "/" 로 시작하는 URL에도 맞춥니다.
     */
    public static boolean matchUrlPattern(String pattern, String url) {
        if (pattern == null || url == null) {
            return false;
        }
        if (pattern.startsWith("**") && url.startsWith("/")) {
            pattern = "/" + pattern;
        }
        return ANT_PATH_MATCHER.match(pattern, url);
    }

    /**
     * 브라우저 화면 요청 여부. Accept에 text/html이 있고 XHR 요청이 아닌 경우.
     */
    public static boolean isWebPageRequest(HttpServletRequest request) {
        if ("XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"))) {
            return false;
        }
        return StringUtils.containsIgnoreCase(request.getHeader(HttpHeaders.ACCEPT), MediaType.TEXT_HTML_VALUE);
    }

    /**
     * REST API 요청 여부. 화면 요청이 아닌 모든 요청.
     */
    public static boolean isRestApiRequest(HttpServletRequest request) {
        return !isWebPageRequest(request);
    }

    /**
     * Internet Explorer 요청 여부
     */
    public static boolean isIEBrowserRequest(HttpServletRequest request) {
        String userAgent = request.getHeader(HttpHeaders.USER_AGENT);
        return StringUtils.contains(userAgent, "MSIE") || StringUtils.contains(userAgent, "Trident");
    }

    /**
     * 현재 요청이 Postman 에서 온 요청인지 여부
     */
    public static boolean isPostmanRequest() {
        HttpServletRequest request = getCurrentRequest();
        return request != null
            && (StringUtils.startsWithIgnoreCase(request.getHeader(HttpHeaders.USER_AGENT), "PostmanRuntime")
                || StringUtils.isNotEmpty(request.getHeader("Postman-Token")));
    }

    /**
     * 파일(Content-Disposition) 응답 여부
     */
    public static boolean isFileAttachmentResponse(HttpServletResponse response) {
        return response != null && StringUtils.isNotEmpty(response.getHeader(HttpHeaders.CONTENT_DISPOSITION));
    }

    /**
     * 요청 헤더 JSON 문자열. request가 null이면 현재 요청.
     */
    public static String getRequestHeaders(HttpServletRequest request) {
        HttpServletRequest req = request != null ? request : getCurrentRequest();
        if (req == null) {
            return null;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : Collections.list(req.getHeaderNames())) {
            headers.put(name, String.join(", ", Collections.list(req.getHeaders(name))));
        }
        return toJson(headers);
    }

    /**
     * 요청 쿼리 문자열. request가 null이면 현재 요청.
     */
    public static String getQueryParam(HttpServletRequest request) {
        HttpServletRequest req = request != null ? request : getCurrentRequest();
        return req == null ? null : req.getQueryString();
    }

    /**
     * 응답 헤더 JSON 문자열. response가 null이면 현재 응답.
     */
    public static String getResponseHeaders(HttpServletResponse response) {
        HttpServletResponse res = response != null ? response : getCurrentResponse();
        if (res == null) {
            return null;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : res.getHeaderNames()) {
            Collection<String> values = res.getHeaders(name);
            headers.put(name, String.join(", ", values == null ? List.of() : values));
        }
        if (res.getContentType() != null && !headers.containsKey(HttpHeaders.CONTENT_TYPE)) {
            headers.put(HttpHeaders.CONTENT_TYPE, res.getContentType());
        }
        return toJson(headers);
    }

    /**
     * 모델을 REST 결과로 그리는 View. Accept가 XML만 원하면 XML, 그 밖에는 JSON.
     */
    public static View getAppropriateRestView(HttpServletRequest request) {
        String accept = request.getHeader(HttpHeaders.ACCEPT);
        if (StringUtils.containsIgnoreCase(accept, "xml") && !StringUtils.containsIgnoreCase(accept, "json")) {
            return new MappingJackson2XmlView();
        }
        MappingJackson2JsonView view = new MappingJackson2JsonView();
        view.setObjectMapper(VxJsonUtils.getMapper());
        return view;
    }

    private static String toJson(Object value) {
        try {
            return VxJsonUtils.serialize(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }
}
