/*
 * Builds the management back-office authentication processor on top of the default processor,
 * giving it a configurer that reads VxManagementBoProperties. The constructor passes null as the
 * configurer to the superclass and then installs whatever getConfigurer returns, so a subclass can
 * override getConfigurer to supply its own. The nested AuthenticationConfigurer keeps the
 * properties reference and reads it on every call. The authentication section is handed back as
 * the processor's settings, and its useCache flag picks a cached or a plain user detail provider.
 * The listener and user detail checker are fixed management defaults that do not depend on the
 * properties.
 */
package me.vectorx.spring.management.bo.authentication.processor;

import javax.validation.constraints.NotNull;

import me.vectorx.spring.management.bo.authentication.listener.VxManagementAuthenticationListener;
import me.vectorx.spring.management.bo.authentication.user.VxCachedManagementUserDetailProvider;
import me.vectorx.spring.management.bo.authentication.user.VxManagementUserDetailProvider;
import me.vectorx.spring.management.bo.authentication.user.VxManagmentUser;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.security.authentication.VxAuthenticationConfigurer;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.cache.VxSecurityCacheSupport;
import me.vectorx.spring.security.authentication.listener.VxAuthenticationListener;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessorCustomizer;
import me.vectorx.spring.security.authentication.processor.VxDefaultAuthenticationProcessor;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxUserDetailProvider;
import me.vectorx.spring.security.authentication.user.checker.VxDefaultUserDetailChecker;
import me.vectorx.spring.security.authentication.user.checker.VxUserDetailChecker;

import org.springframework.cache.Cache;

/**
 * @see VxManagementUserDetailProvider 为VxManagementUserDetailProvider和VxCachedManagementUserDetailProvider提供默认配置类。
 * <p>
 * VxManagementUserDetailProvider 实现了获取用户信息的逻辑。VxCachedManagementUserDetailProvider 则实现了缓存用户信息的逻辑。
 * </p>
 * @see VxManagementAuthenticationListener 为VxManagementAuthenticationListener提供默认配置类。
 * <p>
 * VxManagementAuthenticationListener 属于VX安全Authentication功能的监听器，负责对管理后台认证情况做出相关监听。
 * </p>
 * <p>
 * <b>配置属性 authentication.useCache</b>
 * </p>
 * <p>是否需要缓存用户信息。 只有在配置为true时，authenticationConfigurer的userDetailProvider方法才会返回VxCachedManagementUserDetailProvider的实现。</p>
 * <p>
 * 如果希望自行配置缓存，可以绕过本方法，通过authenticationConfigurer的userDetailProvider方法提供自定义的Provider。
 * </p>
 * <b>注意</b>
 * <p>
 * 如果使用自定义的方式获取用户信息，则需要自行实现UserDetailProvider。
 * </p>
 *
 * @see VxUserDetailProvider 实现接口及功能。
 * @see VxAuthenticationConfigurer 配置接口及方法。
 */
public class VxManagementBoAuthenticationProcessor extends VxDefaultAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication> {

    /**
     * Convenience form for callers without a customizer; null is forwarded as the customizer
     * argument.
     */
    public VxManagementBoAuthenticationProcessor(VxManagementBoProperties properties) {
        this(properties, null);
    }

    public VxManagementBoAuthenticationProcessor(VxManagementBoProperties properties, VxAuthenticationProcessorCustomizer<VxAuthenticationRequestToken, VxAuthentication> authenticationProcessorCustomizer) {
        // An instance method cannot be called inside the super(...) arguments, so the configurer
        // starts as null here and is set on the next line.
        super(null, VxAuthentication.class, authenticationProcessorCustomizer);
        // The properties reach the processor only through getConfigurer, so an override of that
        // method decides what the configurer sees.
        super.setConfigurer(getConfigurer(properties));
    }

    protected VxAuthenticationConfigurer<VxAuthenticationRequestToken, VxAuthentication> getConfigurer(VxManagementBoProperties properties) {
        return new AuthenticationConfigurer(properties);
    }

    /**
     * Public and static, so it can be built without a processor instance, for example from an
     * overriding getConfigurer.
     */
    public static class AuthenticationConfigurer implements VxAuthenticationConfigurer<VxAuthenticationRequestToken, VxAuthentication> {

        private VxManagementBoProperties properties;

        public AuthenticationConfigurer(VxManagementBoProperties properties) {
            this.properties = properties;
        }

        @Override
        public VxAuthenticationProperties authenticationProperties(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication> processor) {
            // Returns the authentication section of the properties. The same section's useCache
            // flag drives userDetailProvider below.
            return this.properties.getAuthentication();
        }

        @NotNull
        @Override
        public VxUserDetailProvider<VxAuthenticationRequestToken, VxAuthentication> userDetailProvider(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication> processor) {

            // The flag is read on every call and each call builds a new provider instance, so
            // later calls see a changed setting. True gives the cached provider and false gives
            // the plain one.
            if (this.properties.getAuthentication().getUseCache())
                return new VxCachedManagementUserDetailProvider<VxManagmentUser>() {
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
        public VxAuthenticationListener<VxAuthenticationRequestToken, VxAuthentication> authenticationListener(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication> processor) {
            // A new listener is created on each call; its type arguments are inferred from the
            // return type.
            return new VxManagementAuthenticationListener<>();
        }

        /**
         * The raw cast lets the VxDefaultUserDetailChecker instance be returned under the
         * parameterized return type; the compiler treats it as an unchecked conversion.
         */
        @Override
        public VxUserDetailChecker<VxAuthenticationRequestToken> userDetailChecker(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication> processor) {
            // 直接使用默认的校验器。
            return (VxUserDetailChecker) new VxDefaultUserDetailChecker(false);
        }
    }
}
