package me.vectorx.spring.mvc.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.List;

import me.vectorx.spring.mvc.filter.VxApplicationRequestWrapper;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.StreamUtils;

/**
 * 요청 경로/URL 패턴/클라이언트 IP 규칙과 요청 Body 캐시 래퍼
 */
class VxWebUtilsTest {

    @Test
    void matchesPathWithinApplicationAgainstAntPatterns() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ctx/api/batch/run");
        request.setContextPath("/ctx");
        String path = VxWebUtils.getRequestPath(request);

        assertThat(path).isEqualTo("/api/batch/run");
        assertThat(VxWebUtils.matchUrlAntPattern(path, "**/api/batch/**")).isTrue();
        assertThat(VxWebUtils.matchUrlAntPattern(path, "/api/other/**", "/api/batch/*")).isTrue();
        assertThat(VxWebUtils.matchUrlAntPattern(path, "/api/other/**")).isFalse();
        assertThat(VxWebUtils.matchUrlAntPattern(path, (String[]) null)).isFalse();
    }

    @Test
    void clientIpPrefersFirstForwardedAddress() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("10.0.0.9");
        assertThat(VxWebUtils.getClientIp(request)).isEqualTo("10.0.0.9");

        request.addHeader("X-Forwarded-For", "203.0.113.7, 10.0.0.1");
        assertThat(VxWebUtils.getClientIp(request)).isEqualTo("203.0.113.7");
    }

    @Test
    void requestWrapperCachesJsonBodyButLeavesFormBodyToContainer() throws Exception {
        MockHttpServletRequest json = new MockHttpServletRequest("POST", "/api");
        json.setContentType(MediaType.APPLICATION_JSON_VALUE);
        json.setContent("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        VxApplicationRequestWrapper jsonWrapper = new VxApplicationRequestWrapper(json, List.of());

        assertThat(jsonWrapper.getRequestContent()).isEqualTo("{\"a\":1}");
        jsonWrapper.setBodyData("{\"a\":2}".getBytes(StandardCharsets.UTF_8));
        assertThat(StreamUtils.copyToString(jsonWrapper.getInputStream(), StandardCharsets.UTF_8)).isEqualTo("{\"a\":2}");

        MockHttpServletRequest form = new MockHttpServletRequest("POST", "/api");
        form.setContentType(MediaType.APPLICATION_FORM_URLENCODED_VALUE);
        form.setContent("a=1".getBytes(StandardCharsets.UTF_8));
        VxApplicationRequestWrapper formWrapper = new VxApplicationRequestWrapper(form, List.of());

        assertThat(formWrapper.getBodyData()).isEmpty();
        assertThat(StreamUtils.copyToString(formWrapper.getInputStream(), StandardCharsets.UTF_8)).isEqualTo("a=1");
    }
}
