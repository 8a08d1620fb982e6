/*
 * Holds settings bound from properties under vx.data.file, with unknown keys ignored. These cover
 * on/off flags, named file-group policies, a cron string for reloading policies, a default
 * encryption secret and S3 access settings.
 */
package me.vectorx.spring.data.file.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.ToString;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(
        ignoreUnknownFields = true
        , prefix = "vx.data.file"
)
public class VxDataFileConfigProperties {
    private boolean enabled;
    private boolean includeDefault;
    /**
     * Keyed by policy name and initialized empty, so it is never null when no policies are
     * configured.
     */
    private Map<String, VxFileGroupPolicy> policies = new HashMap<>();
    private String policyReloadCronSchedule;
    /**
     * No default instance is assigned, so crypto and awsS3 stay null unless something sets them.
     */
    private Crypto crypto;
    private AwsS3 awsS3;

    @Data
    public static class Crypto {
        private boolean enabled;
        private String defaultSecret;
    }

    @Data
    public static class AwsS3 {
        private boolean enabled;
        private String accessKey;
        /**
         * Excluded from the Lombok toString, so logging the properties does not print the secret.
         */
        @ToString.Exclude
        private String secretKey;
        private String bucketName;
        private String regionName;
    }
}
