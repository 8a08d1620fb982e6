/*
 * Wraps user lookups with a Spring Cache keyed by user key. A lookup from a request token always
 * goes to the subclass, evicts any entry for that key and stores the fresh user. A lookup from an
 * existing authentication tries the cache by name first and falls back to the subclass, storing
 * the result. Anonymous users and users with an empty key are never stored. Subclasses supply both
 * lookups and the cache.
 */
package me.vectorx.spring.security.authentication.user;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.Cache;

@Slf4j
public abstract class VxCachedUserDetailProvider<S extends VxAuthenticationRequestToken,
                                                 R extends VxAuthentication, U extends VxUser> implements VxUserDetailProvider<S, R> {
    /**
     * Target type handed to Cache.get so the cached value comes back typed as U.
     */
    private Class<U> userClass;

    public VxCachedUserDetailProvider(Class<U> userClass) {
        this.userClass = userClass;
    }

    protected abstract VxUser getInternalUserDetails(S authenticationRequestToken);
    protected abstract VxUser getInternalUserDetails(R authentication);
    protected abstract Cache getCache();

    @Override
    public VxUser getUserDetails(S authenticationRequestToken) {
        VxUser user = getInternalUserDetails(authenticationRequestToken);

        /**
         * 캐시 clear
         */
        try {
            // Eviction also runs for anonymous users with a key, so a login clears that key even
            // though nothing is stored again afterwards.
            if(user!=null && StringUtils.isNotEmpty(user.getUserKey())) {
                log.debug("remove cache : {}", user.getUserKey());
                getCache().evictIfPresent(user.getUserKey());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        // Cache failures here are logged and swallowed, so the user is still returned.
        try {
            if(user!=null && StringUtils.isNotEmpty(user.getUserKey()) && !(user instanceof VxAnonymousUser)) {
                getCache().put(user.getUserKey(), user);
                log.debug("store to cache : {} / {}", user.getUserKey(), user.getClass());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return user;
    }

    @Override
    public VxUser getUserDetails(R authentication) {
        /**
         * 캐시에 있는 경우 캐시 데이터 전달
         * 캐시에서 값을 가져오지 못한 경우 사용자 정보를 직접 조회하여 캐시에 저장
         */
        if(authentication != null && authentication.getName() != null && !authentication.isAnonymous()) {
            try {
                // The cache is read by authentication name but written by user key, so hits depend
                // on the two matching, as they do when getUserKey returns the username.
                VxUser user = (VxUser) getCache().get(authentication.getName(), userClass);
                if (user != null) {
                    log.debug("get from cache : {} / {}", authentication.getName(), user.getClass());
                    return user;
                } else {
                    log.debug("get from cache : {} / Null", authentication.getName());
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        // The finally block stores the result once it is known. If the internal lookup throws,
        // user stays null and nothing is stored; a cache exception in finally is not caught here.
        VxUser user = null;
        try {
            user = getInternalUserDetails(authentication);
            return user;
        } finally {
            if(user!=null && StringUtils.isNotEmpty(user.getUserKey()) && !(user instanceof VxAnonymousUser)) {
                getCache().put(user.getUserKey(), user);
                log.debug("store to cache : {} / {}", user.getUserKey(), user.getClass());
            }
        }
    }
}
