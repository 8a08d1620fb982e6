/*
 * Binds Spring Boot configuration keys under the vx prefix into a tree of Lombok data classes, one
 * nested class per key group, such as vx.core.cache.caffeine. Binding walks the tree through the
 * generated getters and setters. Child objects created up front give each group non-null defaults
 * even when no key is set. Unknown keys are ignored rather than failing startup.
 */
package me.vectorx.spring.core.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(value = VxProperties.PREFIX, ignoreUnknownFields = true)
public class VxProperties {

    public static final String PREFIX = "vx";

    private CoreInfo core = new CoreInfo();


    @Data
    public static class CoreInfo {

        private ProcessInfo processInfo = new ProcessInfo();
        private PropertiesInfo properties = new PropertiesInfo();
        private CacheInfo cache = new CacheInfo();
        private Validation validation = new Validation();

        @Data
        public static class ProcessInfo {
            private boolean enabled = true;
            private String defaultSystemCode;
            private String defaultChannelCode;
        }

        @Data
        public static class PropertiesInfo {
            private EncryptionInfo encryption = new EncryptionInfo();

            @Data
            public static class EncryptionInfo {
                private boolean enabled = true;
                private String key;
                private String keyPath;
            }
        }

        @Data
        public static class CacheInfo {
            private MapInfo map = new MapInfo();
            /**
             * Keyed by name, and stays null when no vx.core.cache.caffeine entry is configured,
             * because unlike the groups above it has no initializer.
             */
            private Map<String, CaffeineInfo> caffeine;
            private Map<String, EhInfo> eh;

            @Data
            public static class MapInfo {
                private String[] additionalCacheNames;
            }

            @Data
            public static class CaffeineInfo {
                Integer maximumSize = -1;
                Integer initialCapacity = -1;
                Long refreshSeconds = -1L;
                Long expireAfterWriteSeconds = -1L;
                Long expireAfterAccessSeconds = -1L;
                String loaderClassName;
            }

            @Data
            public static class EhInfo {
                String configLocation;
            }
        }

        @Data
        public static class Validation {
            private boolean useFrameworkValidator;
            private VxPropertyFileType additionalPropertyFileType;
            /**
             * Starts empty so callers can iterate it without a null check when no basenames are
             * configured.
             */
            private List<String> additionalMessageBasenames = new ArrayList<>();
        }
    }
}
