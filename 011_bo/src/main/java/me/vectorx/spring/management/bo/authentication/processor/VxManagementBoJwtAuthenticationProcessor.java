/*
 * Builds the JWT-based management back-office authentication processor, with components supplied
 * by a configurer that reads VxManagementBoProperties and holds a refresh token store given by the
 * caller. The constructor passes a null configurer to super and then installs the result of
 * getConfigurer, which subclasses may override. The nested AuthenticationConfigurer reads the
 * authentication settings on every call. useCache selects a cached JWT provider or a plain user
 * detail provider. useCookie selects a header-and-cookie JWT store built from the processor's own
 * claim appender, claim checker, refresh token store, parser and failure decisioner. Claims are
 * extended by the management claim appender.
 */
package me.vectorx.spring.management.bo.authentication.processor;

import javax.validation.constraints.NotNull;

import me.vectorx.spring.management.bo.authentication.claims.VxManagementJwtClaimAppender;
import me.vectorx.spring.management.bo.authentication.listener.VxManagementAuthenticationListener;
import me.vectorx.spring.management.bo.authentication.user.VxCachedJwtManagementUserDetailProvider;
import me.vectorx.spring.management.bo.authentication.user.VxManagementUserDetailProvider;
import me.vectorx.spring.management.bo.authentication.user.VxManagmentUser;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.security.authentication.cache.VxSecurityCacheSupport;
import me.vectorx.spring.security.authentication.listener.VxAuthenticationListener;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessorCustomizer;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxUserDetailProvider;
import me.vectorx.spring.security.authentication.user.checker.VxDefaultUserDetailChecker;
import me.vectorx.spring.security.authentication.user.checker.VxUserDetailChecker;
import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationConfigurer;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimAppender;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.authentication.store.VxHttpHeaderCookieJwtAuthenticationStore;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtAuthenticationStore;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtRefreshTokenStore;

import org.springframework.cache.Cache;

/**
 * @see VxCachedJwtManagementUserDetailProvider 为VxCachedJwtManagementUserDetailProvider提供默认配置类。
 * <p>实现了缓存用户信息的逻辑。</p>
 * @see VxManagementAuthenticationListener 为VxManagementAuthenticationListener提供默认配置类。
 * <p>属于VX安全Authentication功能的监听器，负责对管理后台认证情况做出相关监听。</p>
 * @see VxManagementJwtClaimAppender 为VxManagementJwtClaimAppender提供默认配置类。
 * <p>负责在签发Jwt的时候，添加管理后台的特定属性。</p>
 * <p>
 * <b>配置属性 authentication.useCache</b></p>
 * <p>是否需要缓存用户信息。 只有在配置为true时，authenticationConfigurer的userDetailProvider方法才会返回VxCachedJwtManagementUserDetailProvider的实现。</p>
 * <p>
 * 如果希望自行配置缓存，可以绕过本方法，通过authenticationConfigurer的userDetailProvider方法提供自定义的Provider。
 * </p>
 * <b>注意</b>
 * <p>
 * 如果使用自定义的方式获取用户信息，则需要自行实现UserDetailProvider。
 * </p>
 * @see VxUserDetailProvider 实现接口及功能。
 * @see VxJwtAuthenticationConfigurer 配置接口及方法。
 */
public class VxManagementBoJwtAuthenticationProcessor extends VxJwtAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> {


    /**
     * Convenience form for callers without a customizer; null is forwarded as the customizer
     * argument.
     */
    public VxManagementBoJwtAuthenticationProcessor(VxManagementBoProperties properties, VxJwtRefreshTokenStore refreshTokenStore) {
        this(properties, refreshTokenStore, null);
    }

    public VxManagementBoJwtAuthenticationProcessor(VxManagementBoProperties properties, VxJwtRefreshTokenStore refreshTokenStore, VxAuthenticationProcessorCustomizer<VxAuthenticationRequestToken, VxJwtAuthentication> authenticationProcessorCustomizer) {
        // An instance method cannot be called inside the super(...) arguments, so the configurer
        // starts as null and is set on the next line.
        super(null, VxJwtAuthentication.class, authenticationProcessorCustomizer);
        // The properties and refresh token store reach the processor only through getConfigurer,
        // so an override decides what the configurer holds.
        super.setConfigurer(getConfigurer(properties, refreshTokenStore));
    }

    protected VxJwtAuthenticationConfigurer<VxAuthenticationRequestToken, VxJwtAuthentication> getConfigurer(VxManagementBoProperties properties, VxJwtRefreshTokenStore refreshTokenStore) {
        return new AuthenticationConfigurer(properties, refreshTokenStore);
    }

    /**
     * Public and static, so it can be built without a processor instance. It keeps the two
     * references passed in and reads them on each call.
     */
    public static class AuthenticationConfigurer implements VxJwtAuthenticationConfigurer<VxAuthenticationRequestToken, VxJwtAuthentication> {

        private VxManagementBoProperties properties;
        /**
         * Returned unchanged by jwtRefreshTokenStore. It is one of the components the cookie store
         * is built from, via the processor's getter.
         */
        private VxJwtRefreshTokenStore refreshTokenStore;

        public AuthenticationConfigurer(VxManagementBoProperties properties, VxJwtRefreshTokenStore refreshTokenStore) {
            this.properties = properties;
            this.refreshTokenStore = refreshTokenStore;
        }

        @Override
        public VxAuthenticationProperties authenticationProperties(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
            // This section's useCache and useCookie flags drive userDetailProvider and
            // jwtAuthenticationStore.
            return this.properties.getAuthentication();
        }

        @NotNull
        @Override
        public VxUserDetailProvider<VxAuthenticationRequestToken, VxJwtAuthentication> userDetailProvider(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {

            // Read on every call, with a new provider built each time. True gives the cached JWT
            // provider and false gives the plain management provider.
            if (this.properties.getAuthentication().getUseCache())
                return new VxCachedJwtManagementUserDetailProvider<VxManagmentUser>() {
                    // The anonymous subclass only supplies the cache, which is the shared default
                    // user cache from VxSecurityCacheSupport.
                    @Override
                    protected Cache getCache() {
                        return VxSecurityCacheSupport.getDefaultUserCache();
                    }
                };

            // No cache is involved on this path.
            return new VxManagementUserDetailProvider<>();
        }

        @Override
        public VxJwtRefreshTokenStore jwtRefreshTokenStore(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
            // The same instance given to the constructor is returned on every call.
            return this.refreshTokenStore;
        }

        /**
         * With useCookie true, the processor must be a VxJwtAuthenticationProcessor and its
         * authentication properties must be a VxJwtAuthenticationProperties, or the casts throw
         * ClassCastException. The store is given whatever appender, checker, refresh store, parser
         * and decisioner the processor returns at the moment of this call, so those should already
         * be in place.
         */
        @NotNull
        @Override
        public VxJwtAuthenticationStore jwtAuthenticationStore(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
            // 如果Jwt保存在COOKIE中，则需要配置特殊定制的VxJwtAuthenticationStore
            if (this.properties.getAuthentication().getUseCookie())
                return new VxHttpHeaderCookieJwtAuthenticationStore(
                        (VxJwtAuthenticationProperties) processor.getAuthenticationProperties(),
                        ((VxJwtAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication>) processor).getJwtClaimAppender(),
                        ((VxJwtAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication>) processor).getJwtClaimChecker(),
                        ((VxJwtAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication>) processor).getJwtRefreshTokenStore(),
                        ((VxJwtAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication>) processor).getJwtAuthenticationParser(),
                        ((VxJwtAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication>) processor).getJwtValidationFailureDecisioner());

            // With useCookie false, the interface's default store is used.
            return VxJwtAuthenticationConfigurer.super.jwtAuthenticationStore(processor);
        }

        /**
         * 返回管理后台定制的负载扩展器。
         *
         * @param processor 使用此方法的处理器。
         * @return 管理后台负载扩展器。
         */
        @NotNull
        @Override
        public VxJwtClaimAppender jwtClaimAppender(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
            return new VxManagementJwtClaimAppender();
        }

        @Override
        public VxAuthenticationListener<VxAuthenticationRequestToken, VxJwtAuthentication> authenticationListener(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
            // A new listener is created on each call; its type arguments are inferred from the
            // return type.
            return new VxManagementAuthenticationListener<>();
        }

        /**
         * The raw cast lets the VxDefaultUserDetailChecker instance be returned under the
         * parameterized return type; the compiler treats it as an unchecked conversion.
         */
        @Override
        public VxUserDetailChecker<VxAuthenticationRequestToken> userDetailChecker(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
            // 使用默认的校验器。
            return (VxUserDetailChecker) new VxDefaultUserDetailChecker(false);
        }
    }
}
