/*
 * Looks up cache managers and caches by bean name through VxApplicationContextProvider, falling
 * back to the framework's vxCacheManager when no name is given.
 */
package me.vectorx.spring.core.cache;

import javax.annotation.Nullable;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.data.redis.cache.RedisCacheManager;

@UtilityClass
public class VxCacheManagerSupport {

    /**
     * Bean names under which the framework's cache managers are looked up. The Ehcache name is
     * also the key the Ehcache post processor registers its default manager under.
     */
    public static final String FRAMEWORK_CACHE_MANAGER_NAME = "vxCacheManager";
    public static final String FRAMEWORK_EH_CACHE_MANAGER_NAME = "vxEhCacheManager";
    public static final String FRAMEWORK_REDIS_CACHE_MANAGER_NAME = "vxRedisCacheManager";

    public CacheManager getCacheManager(@Nullable String name) {
        if(name == null) {
            name = FRAMEWORK_CACHE_MANAGER_NAME;
        }
        return VxApplicationContextProvider.getBean(name, CacheManager.class);
    }

    public RedisCacheManager redisCacheManager() {
        // The cast fails with ClassCastException if the bean under this name is not a
        // RedisCacheManager.
        return (RedisCacheManager) getCacheManager(FRAMEWORK_REDIS_CACHE_MANAGER_NAME);
    }

    public CacheManager getCacheManager() {
        return getCacheManager(null);
    }

    public Cache getCache(@Nullable String managerName, String cacheName) {
        CacheManager manager = getCacheManager(managerName);
        // Returns null instead of calling through when no manager was obtained.
        if(manager == null) {
            return null;
        }
        return manager.getCache(cacheName);
    }

    /**
     * Same as getCache(null, cacheName), using the default manager.
     */
    public Cache getCache(String cacheName) {
        CacheManager manager = getCacheManager();
        if(manager == null) {
            return null;
        }
        return manager.getCache(cacheName);
    }
}
