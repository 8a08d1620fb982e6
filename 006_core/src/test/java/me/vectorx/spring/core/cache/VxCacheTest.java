package me.vectorx.spring.core.cache;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import me.vectorx.spring.core.exception.VxCoreException;
import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.properties.VxProperties;

import org.junit.jupiter.api.Test;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.jcache.JCacheCacheManager;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * Framework cache managers: the map/caffeine manager and the Ehcache one from vx-ehcache.xml.
 */
class VxCacheTest {

    @Test
    void ehCacheManagerIsRegisteredFromVxEhcacheXml() {
        try (GenericApplicationContext context = new GenericApplicationContext()) {
            // as in an app, where vx-core.yml gives the vx.* properties the post processor binds
            context.getEnvironment().getPropertySources().addFirst(
                    new MapPropertySource("vx", java.util.Map.of("vx.core.process-info.enabled", "true")));
            context.registerBean(VxEhChacheMangerPostProcessor.class);
            context.refresh();

            CacheManager manager = context.getBean(VxCacheManagerSupport.FRAMEWORK_EH_CACHE_MANAGER_NAME, CacheManager.class);
            Cache cache = manager.getCache(VxEhCacheNames.USER_INFO);
            assertThat(cache).isNotNull();
            cache.put("user", "value");
            assertThat(cache.get("user", String.class)).isEqualTo("value");
        }
    }

    @Test
    void ehCacheManagerIsRegisteredWithoutVxPropertiesAndClosedWithTheContext() {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(VxEhChacheMangerPostProcessor.class);
        context.refresh();
        javax.cache.CacheManager jcache = context.getBean(VxCacheManagerSupport.FRAMEWORK_EH_CACHE_MANAGER_NAME,
                JCacheCacheManager.class).getCacheManager();
        context.close();
        assertThat(jcache.isClosed()).isTrue();
    }

    @Test
    void vxCacheManagerHoldsBuiltInAdditionalAndCaffeineCaches() throws Exception {
        VxProperties properties = new VxProperties();
        properties.getCore().getCache().getMap().setAdditionalCacheNames(new String[]{"EXTRA"});
        properties.getCore().getCache().setCaffeine(java.util.Map.of("LOCAL", new VxProperties.CoreInfo.CacheInfo.CaffeineInfo()));
        VxCacheManager manager = new VxCacheManager(properties);
        manager.afterPropertiesSet();
        assertThat(manager.getCacheNames()).contains(VxCacheNames.INBOUND_INTERFACE, VxCacheNames.TEMP_DATA, "EXTRA", "LOCAL");

        VxProperties.CoreInfo.CacheInfo.CaffeineInfo refreshing = new VxProperties.CoreInfo.CacheInfo.CaffeineInfo();
        refreshing.setRefreshSeconds(10L);
        properties.getCore().getCache().setCaffeine(java.util.Map.of("REFRESH", refreshing));
        assertThatThrownBy(() -> new VxCacheManager(properties)).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void responseCodeThrowsInTheFormsCallersUse() {
        IllegalStateException cause = new IllegalStateException("io");
        VxException e = VxCoreResponseCodes.UNKNOWN_ERROR.exception("external failed", cause);
        assertThat(e).isInstanceOf(VxCoreException.class).hasCause(cause).hasMessage("external failed");
        assertThat(e.httpStatusCode()).isEqualTo(500);

        assertThatThrownBy(VxCoreResponseCodes.CANNOT_FOUND_RESOURCE::doThrow)
                .isInstanceOf(VxException.class).hasMessage("리소스 또는 요청 객체를 찾을 수 없습니다.");
        assertThatThrownBy(() -> VxCoreResponseCodes.INVALID_REQUEST_VALUE.doThrowWithData("detail"))
                .isInstanceOf(VxException.class)
                .satisfies(t -> assertThat(((VxException) t).getData()).isEqualTo("detail"))
                .satisfies(t -> assertThat(((VxException) t).getCode()).isEqualTo("FC01"));
    }
}
