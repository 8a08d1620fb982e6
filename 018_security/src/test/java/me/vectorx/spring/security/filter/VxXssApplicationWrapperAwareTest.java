package me.vectorx.spring.security.filter;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import me.vectorx.spring.mvc.filter.VxApplicationRequestWrapper;
import me.vectorx.spring.security.filter.xss.VxDefaultXssTextEscaper;
import me.vectorx.spring.security.filter.xss.VxIgnoreXss;
import me.vectorx.spring.security.properties.VxSecurityProperties;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class VxXssApplicationWrapperAwareTest {

    private static final String BODY = "{\"name\":\"<script>alert('x')</script>\",\"n\":1}";

    private static VxSecurityProperties properties(boolean enabled, String... excludes) {
        VxSecurityProperties properties = new VxSecurityProperties();
        properties.setXss(new VxSecurityProperties.Xss());
        properties.getXss().setEnabled(enabled);
        if (excludes.length > 0) {
            properties.getXss().setExcludeRequestUrlPatterns(Arrays.asList(excludes));
        }
        return properties;
    }

    private static String filter(VxSecurityProperties properties, String uri) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
        request.setContentType("application/json");
        request.setContent(BODY.getBytes(StandardCharsets.UTF_8));
        VxApplicationRequestWrapper wrapper = new VxApplicationRequestWrapper(request, null);
        new VxXssApplicationWrapperAware(properties, new VxDefaultXssTextEscaper()).getRequestWrapper(wrapper);
        return new String(wrapper.getBodyData(), StandardCharsets.UTF_8);
    }

    @Test
    void escapesTagsInJsonBodyAndKeepsItReadable() throws Exception {
        String body = filter(properties(true), "/api/users");

        assertThat(body).doesNotContain("<").doesNotContain(">");
        Map<?, ?> json = new ObjectMapper().readValue(body, Map.class);
        assertThat(json.get("name")).isEqualTo("&lt;script&gt;alert('x')&lt;/script&gt;");
        assertThat(json.get("n")).isEqualTo(1);
    }

    @Test
    void disabledOrExcludedRequestsKeepTheirBody() {
        assertThat(filter(properties(false), "/api/users")).isEqualTo(BODY);
        assertThat(filter(properties(true, "/api/editor/**"), "/api/editor/save")).isEqualTo(BODY);
        assertThat(filter(properties(true, "/api/editor/**"), "/api/users")).doesNotContain("<script>");
    }

    static class Post {
        String title = "<b>t</b>";
        @VxIgnoreXss
        String html = "<p>kept</p>";
        List<Object> tags = new ArrayList<>(Arrays.asList("<i>", 3));
        Map<String, Object> meta = new HashMap<>(Map.of("k", "<u>"));
    }

    @Test
    void escapeValuesWalksObjectsAndSkipsIgnoredFields() {
        Post post = new Post();
        new VxDefaultXssTextEscaper().escapeXssTextValues(post);

        assertThat(post.title).isEqualTo("&lt;b&gt;t&lt;/b&gt;");
        assertThat(post.html).isEqualTo("<p>kept</p>");
        assertThat(post.tags).containsExactly("&lt;i&gt;", 3);
        assertThat(post.meta).containsEntry("k", "&lt;u&gt;");
    }
}
