package me.vectorx.spring.data.redis.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Redis 연결 및 캐시 설정입니다.
 * <p>
 * 설정값은 {@code vx.data.redis} 접두어로 로드됩니다.
 */
@Data
@ConfigurationProperties(value = VxDataRedisProperties.PREFIX, ignoreUnknownFields = true)
public class VxDataRedisProperties {

    public static final String PREFIX = "vx.data.redis";

    /**
     * true 일 때만 Redis 자동 설정이 동작합니다.
     */
    private boolean enabled;

    /**
     * 설치형 Redis 또는 AWS ElastiCache.
     */
    private RedisType type = RedisType.ON_PREMISE;

    private ConnectionInfo connection = new ConnectionInfo();
    private CacheInfo cache = new CacheInfo();

    @Data
    public static class ConnectionInfo {
        /**
         * 비어 있으면 Lettuce 기본값(localhost:6379)을 사용합니다.
         */
        private String hostName;
        private Integer port;
        private String password;
    }

    @Data
    public static class CacheInfo {
        private boolean enabled;
        /**
         * 캐시 항목의 유효 시간(초).
         */
        private Long expireSeconds;
    }
}
