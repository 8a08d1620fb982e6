/*
 * Sets up Redis when the VxDataRedis class is present and vx.data.redis.enabled is "true". It
 * builds a Lettuce standalone connection factory from bound connection settings and a
 * RedisTemplate with string keys and JSON values. An optional cache manager reuses the same
 * serialization. Redis repositories under me.vectorx.spring are enabled with keyspace events, and
 * vx.data.redis.type picks between the two nested configurations. The JSON serializer factory is a
 * plain method, so each call builds a new ObjectMapper and serializer.
 */
package me.vectorx.spring.autoconfigure.data;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Duration;
import java.util.List;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.data.redis.VxDataRedis;
import me.vectorx.spring.data.redis.properties.VxDataRedisProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.cache.RedisCacheManagerBuilderCustomizer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.RedisKeyValueAdapter;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.repository.configuration.EnableRedisRepositories;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.data.redis.serializer.StringRedisSerializer;

@Configuration
@ConditionalOnClass(VxDataRedis.class)
@EnableConfigurationProperties(VxDataRedisProperties.class)
@ConditionalOnProperty(value = {"vx.data.redis.enabled"}, havingValue = "true")
public class VxDataRedisAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    RedisConnectionFactory redisConnectionFactory(final VxDataRedisProperties properties) {
        // Starts from the library defaults. Each setting below overrides them only when present,
        // so an empty host name or password keeps the default.
        RedisStandaloneConfiguration redisConfiguration = new RedisStandaloneConfiguration();
        if (StringUtils.isNotEmpty(properties.getConnection().getHostName())) {
            redisConfiguration.setHostName(properties.getConnection().getHostName());
        }

        if (properties.getConnection().getPort() != null) {
            redisConfiguration.setPort(properties.getConnection().getPort());
        }

        if (StringUtils.isNotEmpty(properties.getConnection().getPassword())) {
            redisConfiguration.setPassword(properties.getConnection().getPassword());
        }

        // Returned uninitialized; the container runs its initialization callback because it is a
        // bean.
        LettuceConnectionFactory connectionFactory = new LettuceConnectionFactory(redisConfiguration);
        return connectionFactory;
    }

    // Not a @Bean, so the template's value and hash-value slots and the cache each get their own
    // instance.
    public GenericJackson2JsonRedisSerializer genericJackson2JsonRedisSerializer() {
        ObjectMapper redisObjectMapper = VxJsonUtils.createMapper();
        GenericJackson2JsonRedisSerializer serializer = new GenericJackson2JsonRedisSerializer(redisObjectMapper);
        // With a null type property name, the cache's null-value marker is written with the
        // default "@class" property, which matches the property-style typing enabled next.
        GenericJackson2JsonRedisSerializer.registerNullValueSerializer(redisObjectMapper, null);
        // Configures the mapper already held by the serializer. Non-final values gain a "@class"
        // property so they read back as their concrete type, while final types such as String are
        // written plainly.
        redisObjectMapper.enableDefaultTyping(ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.PROPERTY);
        return serializer;
    }

    @Bean
    @ConditionalOnMissingBean
    public RedisTemplate<String, Object> redisTemplate(final RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();

        // Keys and hash keys are stored as plain strings, which keeps them readable and matchable
        // by key patterns.
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.setValueSerializer(genericJackson2JsonRedisSerializer());

        redisTemplate.setHashKeySerializer(new StringRedisSerializer());
        redisTemplate.setHashValueSerializer(genericJackson2JsonRedisSerializer());

        // The template's own initialization callback runs after it is returned, because it is a
        // container bean.
        redisTemplate.setConnectionFactory(connectionFactory);
        return redisTemplate;
    }

    // Needs both vx.data.redis.cache.enabled set to "true" and no existing bean named
    // vxRedisCacheManager.
    @ConditionalOnProperty(value = {"vx.data.redis.cache.enabled"}, havingValue = "true")
    @Bean(value = "vxRedisCacheManager")
    @ConditionalOnMissingBean(name = "vxRedisCacheManager")
    public CacheManager redisCacheManager(final RedisConnectionFactory redisConnectionFactory,
                                          final VxDataRedisProperties properties,
                                          final List<RedisCacheManagerBuilderCustomizer> customizers) {
        // expireSeconds must be set. A value of 3600 gives every cache entry a one-hour time to
        // live unless a customizer changes it.
        RedisCacheConfiguration redisCacheConfiguration = RedisCacheConfiguration.defaultCacheConfig()
                .entryTtl(Duration.ofSeconds(properties.getCache().getExpireSeconds().intValue()))
                .serializeKeysWith(RedisSerializationContext.SerializationPair.fromSerializer(new StringRedisSerializer()))
                .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(genericJackson2JsonRedisSerializer()));
        RedisCacheManager.RedisCacheManagerBuilder builder = RedisCacheManager.RedisCacheManagerBuilder.fromConnectionFactory(redisConnectionFactory).cacheDefaults(redisCacheConfiguration);

        // Customizers run after the defaults are applied, so their settings take precedence over
        // them.
        customizers.forEach(customizer -> customizer.customize(builder));

        return builder.build();
    }

    // Active when vx.data.redis.type is ON_PREMISE or absent. Keyspace events are turned on at
    // startup using the library's default notification parameter.
    @Configuration
    @EnableRedisRepositories(basePackages = "me.vectorx.spring", enableKeyspaceEvents = RedisKeyValueAdapter.EnableKeyspaceEvents.ON_STARTUP)
    @ConditionalOnProperty(value = {"vx.data.redis.type"}, havingValue = "ON_PREMISE", matchIfMissing = true)
    public static class OnPremiseConfiguration {
    }

    // Active only when vx.data.redis.type is exactly ELASTICACHE. Any other value enables neither
    // repository configuration.
    @Configuration
    // empty config parameter: keyspace notifications are not set via CONFIG SET
    @EnableRedisRepositories(basePackages = "me.vectorx.spring", enableKeyspaceEvents = RedisKeyValueAdapter.EnableKeyspaceEvents.ON_STARTUP, keyspaceNotificationsConfigParameter = "")
    @ConditionalOnProperty(value = {"vx.data.redis.type"}, havingValue = "ELASTICACHE")
    public static class ElastiCacheConfiguration {

    }
}
