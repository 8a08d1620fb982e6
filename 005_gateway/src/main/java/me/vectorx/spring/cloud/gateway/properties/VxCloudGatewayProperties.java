/*
 * Holds gateway settings that Spring Boot binds from keys under the prefix into nested objects.
 * Filter settings split into request limiting, with its management table names, and authentication
 * flags, and Lombok generates the accessors the binder uses.
 */
package me.vectorx.spring.cloud.gateway.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(value = VxCloudGatewayProperties.PREFIX, ignoreUnknownFields = true)
public class VxCloudGatewayProperties {

    public static final String PREFIX = "vx.cloud.gateway";

    private Filter filter;

    @Data
    public static class Filter {

        private RequestLimit requestLimit;

        private Authentication authentication;

        @Data
        public static class RequestLimit {

            /**
             * Primitive flags default to false when their key is absent.
             */
            private boolean enabled;

            private Management management;

            @Data
            public static class Management {

                private boolean enabled;

                private String policyTableName;

                private String policyChannelTableName;

            }

        }

        @Data
        public static class Authentication {

            private boolean jwtTokenParse;

            private boolean jwtAddChannelCode;

        }

    }

}
