/*
 * A SimpleCacheManager whose set of caches is built once, in the constructor, from the core cache
 * section of VxProperties. It always registers the two ConcurrentMapCaches named in VxCacheNames.
 * It then adds one ConcurrentMapCache per additional name and one Caffeine cache per entry of the
 * caffeine map, keyed by the map key. Caffeine settings are applied only when positive, and a
 * refresh interval switches the cache to a loading cache backed by a Function class named in the
 * properties.
 */
package me.vectorx.spring.core.cache;

import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import me.vectorx.spring.core.properties.VxProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanInstantiationException;
import org.springframework.beans.BeanUtils;
import org.springframework.cache.Cache;
import org.springframework.cache.caffeine.CaffeineCache;
import org.springframework.cache.concurrent.ConcurrentMapCache;
import org.springframework.cache.support.SimpleCacheManager;

public class VxCacheManager extends SimpleCacheManager {

    private VxProperties vxProperties;

    /**
     * Throws if a refresh-enabled Caffeine entry lacks a loader class name, or names a class that
     * cannot be found or created. The exception leaves the constructor, so no manager is built
     * with a partial set.
     */
    public VxCacheManager(VxProperties vxProperties) throws BeanInstantiationException, ClassNotFoundException {
        this.vxProperties = vxProperties;
        // vx 에서 자동으로 생성해 줘야 하는 캐쉬들 셋업
        setCaches(getCaches());
    }

    private List<Cache> getCaches() throws BeanInstantiationException, ClassNotFoundException {

        List<Cache> caches = new ArrayList<>();

        // 인바운드 인터페이스 캐쉬
        caches.add(new ConcurrentMapCache(VxCacheNames.INBOUND_INTERFACE));
        // 임시 데이터 캐쉬
        caches.add(new ConcurrentMapCache(VxCacheNames.TEMP_DATA));



        // A null array adds no extra map caches.
        String[] additionalCacheNames = vxProperties.getCore().getCache().getMap().getAdditionalCacheNames();
        if(additionalCacheNames != null) {
            for (String additionalCacheName : additionalCacheNames) {
                caches.add(new ConcurrentMapCache(additionalCacheName));
            }
        }

        // caffein 캐쉬들 셋업
        Map<String, VxProperties.CoreInfo.CacheInfo.CaffeineInfo> caffeinCacheMap = vxProperties.getCore().getCache().getCaffeine();
        // A null map means no Caffeine caches are created.
        if(caffeinCacheMap != null) {
            for (Map.Entry<String, VxProperties.CoreInfo.CacheInfo.CaffeineInfo> entry : caffeinCacheMap.entrySet()) {
                VxProperties.CoreInfo.CacheInfo.CaffeineInfo caffeineProp = entry.getValue();

                // Every Caffeine cache records hit and miss statistics.
                Caffeine<Object, Object> caffeineCacheBuilder = Caffeine
                        .newBuilder()
                        .recordStats()
                        ;

                // Null, zero and negative values all leave the Caffeine default in place, e.g.
                // maximumSize 0 means no size bound rather than an empty cache.
                if ( caffeineProp.getMaximumSize() != null && caffeineProp.getMaximumSize() > 0 ) {
                    caffeineCacheBuilder.maximumSize( caffeineProp.getMaximumSize() );
                }
                if ( caffeineProp.getInitialCapacity() != null && caffeineProp.getInitialCapacity() > 0 ) {
                    caffeineCacheBuilder.initialCapacity( caffeineProp.getInitialCapacity() );
                }
                // Caffeine only refreshes entries in a loading cache, so a refresh interval
                // without a loader class is rejected here.
                if ( caffeineProp.getRefreshSeconds() != null && caffeineProp.getRefreshSeconds() > 0 ) {
                    if ( StringUtils.isEmpty( caffeineProp.getLoaderClassName() ) ) {
                        throw new IllegalArgumentException("caffein cache refresh 기능을 사용 시에는 loaderClassName을 지정해야 합니다.");
                    }
                    caffeineCacheBuilder.refreshAfterWrite( caffeineProp.getRefreshSeconds() , TimeUnit.SECONDS);
                }
                if ( caffeineProp.getExpireAfterAccessSeconds() != null && caffeineProp.getExpireAfterAccessSeconds() > 0 ) {
                    caffeineCacheBuilder.expireAfterAccess( caffeineProp.getExpireAfterAccessSeconds() , TimeUnit.SECONDS);
                }
                if ( caffeineProp.getExpireAfterWriteSeconds() != null && caffeineProp.getExpireAfterWriteSeconds() > 0 ) {
                    caffeineCacheBuilder.expireAfterWrite( caffeineProp.getExpireAfterWriteSeconds() , TimeUnit.SECONDS);
                }

                CaffeineCache caffeineCache = null;
                // Repeats the refresh test above. For example, refreshSeconds 60 builds a loading
                // cache whose entries are reloaded through the loader 60 seconds after write,
                // while 0 or null builds a plain cache.
                if (  caffeineProp.getRefreshSeconds() != null && caffeineProp.getRefreshSeconds() > 0 ) {
                    Function<Object, Object> cacheLoader = getCaffeineCacheLoader( caffeineProp.getLoaderClassName() );
                    // The lambda adapts the plain Function to Caffeine's CacheLoader, whose load
                    // method takes the key.
                    caffeineCache = new CaffeineCache( entry.getKey(), caffeineCacheBuilder.build( k -> cacheLoader.apply( k ) ) );
                } else {
                    caffeineCache = new CaffeineCache( entry.getKey(), caffeineCacheBuilder.build() );
                }
                caches.add(caffeineCache);
            }
        }

        return caches;
    }

    /**
     * Loads the class by name and creates it through its no-argument constructor. The result is
     * not a Spring bean, so it gets no injection. A class that does not implement Function fails
     * at the cast.
     */
    @SuppressWarnings("unchecked")
    private Function<Object, Object> getCaffeineCacheLoader(String className) throws BeanInstantiationException, ClassNotFoundException {
        Function<Object, Object> cacheLoader = (Function<Object, Object>)  BeanUtils.instantiateClass( Class.forName( className ) );
        return cacheLoader;
    }

}
