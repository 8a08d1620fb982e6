/*
 * Binds settings under the vx.mvc.view prefix, with defaults for view type, API prefix, crypto key
 * and cookie path. Unknown keys are skipped, and invalid values are ignored, leaving the field's
 * default.
 */
package me.vectorx.spring.mvc.view.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(value = "vx.mvc.view", ignoreUnknownFields = true, ignoreInvalidFields = true)
public class VxMvcViewProperties {

    private VxViewType type = VxViewType.STATIC_RESOURCE;
    /**
     * Compared without a leading slash: the exception handler prepends "/", so "api" matches
     * request paths starting with "/api".
     */
    private String apiPrefix = "api";
    private String clientCryptoKey = "CLIENT_CRYPTO_KEY_PLACEHOLDER";
    private String cookiePath = "/";
    private String[] excludeValidationUrlPatterns;
    private boolean addProfileCookie;
    private boolean checkProfile;
    /**
     * Stays null unless thymeleaf properties are configured, so readers must handle null.
     */
    private Thymeleaf thymeleaf;

    @Data
    public static class Thymeleaf {
        private String prefix;
        private String suffix;
        private String characterEncoding;

    }
}
