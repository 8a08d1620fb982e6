/*
 * Ehcache listener that logs each cache event's key with its old and new values at debug level.
 */
package me.vectorx.spring.core.cache;

import org.ehcache.event.CacheEvent;
import org.ehcache.event.CacheEventListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VxCacheEventLoggingListener implements CacheEventListener<Object, Object> {
    private static final Logger logger = LoggerFactory.getLogger(VxCacheEventLoggingListener.class);

    @Override
    public void onEvent(CacheEvent<?, ?> event) {
        // Either value may be null, e.g. there is no old value for a newly created entry.
        logger.debug("cache event - key:{} / prev:{} / next:{}", event.getKey(), event.getOldValue(), event.getNewValue());
    }
}
