package me.vectorx.spring.security.jwt.authentication.properties;

import lombok.Data;

import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;

/**
 * Lombok accessors: primitive boolean fields get isX getters, Boolean wrappers get getX.
 */
@Data
public class VxJwtAuthenticationProperties extends VxAuthenticationProperties {
    /**
     * Http Header Key or Cookie Name
     */
    private String tokenKey = "a-token";

    /**
     * Http Header Key or Cookie Name
     */
    private String refreshTokenKey = "r-token";

    /**
     * Http Header Key or Cookie Name
     */
    private String loginTokenKey = "l-token";

    /**
     * Allow Refresh Token in Anonymous
     */
    private Boolean useRefreshTokenWithAnonymous = false;
    
    /**
     * Access Token Alive Second
     */
    private Long accessValidSecond = 60L;

    /**
     * Enable Refresh
     */
    private Boolean enableRefreshToken = true;

    /**
     * Refresh Token Alive Seconds
     */
    private Long refreshValidSeconds = 1800L;

    /**
     * enable login token
     */
    private Boolean enableLoginToken = false;
    
    /**
     * Login Token Alive Seconds
     */
    private Long loginValidSecond = 2592000L; // default: 30 days

    /**
     * Maximum Refresh Token Usage Count
     */
    private Integer maxUseRefreshToken = 5;
    
    /**
     * Can Authenticate Only Refresh Token
     */
    private Boolean canAuthenticateOnlyRefreshToken = false;

    /**
     * Custom Secret Key for JWT Signing
     */
    private String secretKey = null;

    /**
     * Null by default; isExcludeValidationUrl treats null as no exclusions.
     */
    private String[] excludeValidationUrlPatterns;

    /**
     * Primitive, so it is false when unset.
     */
    private boolean useEvictionExpiredTokenSchedule;

    /**
     * When authenticate refresh token, if reuse flag is true. not issue new refresh token
     * if false, it will always re-issue refresh token and invalidate old token
     */
    private boolean reuseRefreshToken = true; 

    /**
     * (valid when reuseRefreshToken is true) 
     * when refresh token expiration time is less than refresh token expiration time used by property.
     * just like if token's remain time is less than 1 day and this property's value is lower than 1 day,
     * refresh token will be updated.
     */
    private boolean alwaysUpdateRefreshToken = true; // if refresh token is reused. then always token updated

    /**
     * When reauthenticate retrieval with refresh token, DON'T remove refresh token in the cache if re-issueing refresh token flag is true.
     */
    private boolean removeRefreshTokenWhenReauthenticated = false;

    /**
     * Created eagerly so getEncryption() returns a non-null object even when no encryption
     * settings are given.
     */
    private Encryption encryption = new Encryption();

    @Data
    public static class Encryption {
        /**
         * Defaults to NONE, so the key fields below stay null unless encryption is configured.
         */
        private EncryptionType type = EncryptionType.NONE;
        private String publicKey = null;
        private String privateKey = null;
        private boolean useJws = false;
    }

    public enum EncryptionType {
        NONE,
        RSA_OAEP_256
    }

    public boolean isExcludeValidationUrl(String requestUri) {
        // A null pattern list means no URL is excluded, so every request is validated, and the
        // null array never reaches the matcher.
        if (excludeValidationUrlPatterns == null) return false;
        return VxWebUtils.matchUrlAntPattern(requestUri, excludeValidationUrlPatterns);
    }


}
