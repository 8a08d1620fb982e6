package me.vectorx.spring.mvc.rest.properties;

import java.util.Collections;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(value = VxMvcRestProperties.PREFIX, ignoreUnknownFields = true)
public class VxMvcRestProperties {

    /**
     * Keys bind under this prefix, e.g. vx.mvc.rest.headers.mapping.exclude-url-patterns.
     */
    public static final String PREFIX = "vx.mvc.rest";

    /**
     * 응답 wrapping 여부
     */
    private boolean enabledWrapping = true;

    /**
     * wrapping 제외 url pattern
     */
    private String[] excludeWrappingUrlPatterns;

    /**
     * pagination context 사용 여부
     */
    private boolean usePaginationContext;

    /**
     * 에러 발생 시 사용 될 기본 statusCode
     */
    private Integer defaultErrorStatusCode;

    /**
     * Header Setting
     */
    private Headers headers = new Headers();

    @Data
    public static class Headers {

        private Mapping mapping = new Mapping();

        @Data
        public static class Mapping {
            /**
             * Header Mapping 에서 제외 할 request url pattern
             */
            private List<String> excludeUrlPatterns = Collections.emptyList();
        }
    }
}
