/*
 * Stores connection info in Redis through value operations, one entry per process id and
 * duplication key, scoped to the current Spring profile. Each write sets a 120-second expiry, so
 * an entry disappears unless it is written again. Lookups by process id, by duplication key or for
 * all entries use key patterns with wildcards.
 */
package me.vectorx.spring.autoconfigure.security.duplication.redis;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import me.vectorx.spring.core.utils.spring.VxProfileSupport;
import me.vectorx.spring.security.connection.VxConnectionInfo;
import me.vectorx.spring.security.connection.VxConnectionStorage;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;

public class RedisConnectionStorage<T extends VxConnectionInfo> implements VxConnectionStorage<T> {

    private static final String ROOT_KEY = "vxSecurityConnection";

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    private ValueOperations<String, Object> valueOperations;
    private Duration duration = Duration.ofSeconds(120);

    @PostConstruct
    public void init() {
        // Must run before any other method, since they all go through valueOperations or key
        // patterns built for it.
        valueOperations = redisTemplate.opsForValue();
    }

    @Override
    public boolean contains(String key) {
        // Matches this process id under any duplication key.
        return getFirstKey(getRedisKey(key, null)) != null;
    }

    @Override
    public void add(String key, T connection) {
        // The key includes the connection's duplication key, so adding the same process id with a
        // different duplication key leaves the older entry beside the new one. remove deletes
        // both, while get returns whichever key the set yields first.
        valueOperations.set(getRedisKey(key, connection.getDuplicationKey()), connection, duration);
    }

    @Override
    public void remove(String key) {
        Set<String> redisKeys = redisTemplate.keys(getRedisKey(key, null));
        if (redisKeys != null && !redisKeys.isEmpty()) {
            redisTemplate.delete(redisKeys);
        }
    }

    @Override
    public T get(String key) {
        String redisKey = getFirstKey(getRedisKey(key, null));
        if (redisKey == null) return null;
        return (T) valueOperations.get(redisKey);
    }

    @Override
    public List<T> getByDuplicationKey(String duplicationKey) {
        return valueOperations.multiGet(redisTemplate.keys(getRedisKey(null, duplicationKey)))
            .stream().map(row -> (T) row).collect(Collectors.toList());
    }

    @Override
    public List<T> getAll() {
        return valueOperations.multiGet(redisTemplate.keys(getRedisKey(null, null)))
            .stream().map(row -> (T) row).collect(Collectors.toList());
    }

    private String getRedisKey(String procId, String duplicationKey) {

        // Example: with profile DEV, getRedisKey("p1", null) gives vxSecurityConnection:dev:p1:*.
        // A null or empty part becomes the wildcard, so two nulls match every entry of the
        // profile.
        return new StringBuilder()
            .append(ROOT_KEY).append(":")
            .append(VxProfileSupport.getCurrentProfile().getName().toLowerCase()).append(":")
            .append(StringUtils.defaultIfEmpty(procId, "*")).append(":")
            .append(StringUtils.defaultIfEmpty(duplicationKey, "*")).toString();
    }

    private String getFirstKey(String keyExpr) {
        Set<String> keySet = redisTemplate.keys(keyExpr);
        if (keySet.isEmpty()) return null;
        return keySet.toArray(new String[]{})[0];
    }
}
