/*
 * Looks up the default user cache by the name in VxSecurityCacheNames through the shared cache
 * manager support.
 */
package me.vectorx.spring.security.authentication.cache;

import me.vectorx.spring.core.cache.VxCacheManagerSupport;

import org.springframework.cache.Cache;

public class VxSecurityCacheSupport {

    public static Cache getDefaultUserCache() {
        return VxCacheManagerSupport.getCache(VxSecurityCacheNames.DEFAULT_USER);
    }

}
