/*
 * Binds settings under the vx.mvc prefix into nested error-page and wrapper groups, ignoring
 * unknown keys; Lombok generates the accessors the binder uses.
 */
package me.vectorx.spring.mvc.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = VxMvcProperties.PREFIX, ignoreUnknownFields = true)
@Data
public class VxMvcProperties {
    public static final String PREFIX = "vx.mvc";

    /**
     * Created up front so nested keys bind into existing objects and the getters return non-null
     * groups even when no keys are set.
     */
    private ErrorInfo error = new ErrorInfo();
    private Wrapper wrapper = new Wrapper();

    @Data
    public static class ErrorInfo {
        private String path = "/error";
        private String url404;
        private String url403;
        private String url500;
    }

    @Data
    public static class Wrapper {
        private String[] excludeRequestUrlPatterns;
        private String[] excludeResponseUrlPatterns;
    }
}
