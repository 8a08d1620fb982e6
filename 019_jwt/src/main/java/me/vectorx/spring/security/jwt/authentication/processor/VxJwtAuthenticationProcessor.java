/*
 * Authentication processor for JWT logins that adds JWT-specific collaborators (claim appender,
 * claim checker, parser, refresh-token store, validation-failure decisioner) to the generic
 * processor. setApplicationContext assembles all collaborators: a VxJwtAuthenticationConfigurer
 * supplies them, a customizer may then change them, the required ones are checked, and the set is
 * handed over with the application context. The parent does the authentication itself; this class
 * changes how anonymous authentications are built and what logging out returns.
 */
package me.vectorx.spring.security.jwt.authentication.processor;

import javax.annotation.Nullable;

import lombok.Getter;

import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessorCustomizer;
import me.vectorx.spring.security.authentication.processor.VxDefaultAuthenticationProcessor;
import me.vectorx.spring.security.authentication.request.token.AnonymousUserRequestToken;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.exception.VxSecurityException;
import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationConfigurer;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimAppender;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimChecker;
import me.vectorx.spring.security.jwt.authentication.decisioner.VxJwtValidationFailureDecisioner;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtAuthenticationStore;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtRefreshTokenStore;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * JWT 인증 처리기
 */
public class VxJwtAuthenticationProcessor<S extends VxAuthenticationRequestToken, R extends VxJwtAuthentication> extends VxDefaultAuthenticationProcessor<S, R> implements ApplicationContextAware {

    /**
     * These getters let other components reach the collaborators, and each one is null until
     * setApplicationContext or the customizer assigns it.
     */
    @Getter
    private VxJwtClaimAppender jwtClaimAppender;
    @Getter
    private VxJwtClaimChecker jwtClaimChecker;
    @Getter
    private VxJwtRefreshTokenStore jwtRefreshTokenStore;
    @Getter
    private VxJwtValidationFailureDecisioner jwtValidationFailureDecisioner;
    @Getter
    private VxJwtAuthenticationParser jwtAuthenticationParser;

    public VxJwtAuthenticationProcessor(VxJwtAuthenticationConfigurer<S, R> configurer, Class<R> authenticationClass) {
        super(configurer, authenticationClass);
    }

    public VxJwtAuthenticationProcessor(Class<R> authenticationClass, VxAuthenticationProcessorCustomizer<S, R> authenticationProcessorCutomizer) {
        super(authenticationClass, authenticationProcessorCutomizer);
    }

    /**
     * When both are given, setApplicationContext applies the configurer's collaborators first and
     * runs the customizer after, so the customizer's choices win.
     */
    public VxJwtAuthenticationProcessor(VxJwtAuthenticationConfigurer<S, R> configurer, Class<R> authenticationClass, VxAuthenticationProcessorCustomizer<S, R> authenticationProcessorCutomizer) {
        super(configurer, authenticationClass, authenticationProcessorCutomizer);
    }

    /**
     * Requires the authentication store to be a VxJwtAuthenticationStore; with any other store the
     * cast throws ClassCastException.
     */
    public void recreateToken(VxJwtAuthentication authentication) {
        ((VxJwtAuthenticationStore) this.authenticationStore).recreateToken(authentication);
    }

    @Override
    protected R createAnonymousAuthentication(R previousAuthentication) {
        R authentication = super.createAnonymousAuthentication(previousAuthentication);

        // The instanceof test also rules out null, and when it passes, from copies the previous
        // authentication's state into the new anonymous one.
        if (previousAuthentication != null && previousAuthentication instanceof VxJwtAuthentication) {
            authentication.from(previousAuthentication);
        }

        return authentication;
    }

    @Override
    public R authenticate(S authenticationRequestToken) throws VxSecurityException {
        return super.authenticate(authenticationRequestToken);
    }

    /**
     * After the parent clears the authentication, callers get a fresh anonymous authentication
     * when anonymous access is allowed, and null otherwise.
     */
    @Override
    public R unAuthenticate(@Nullable R authentication) {
        super.unAuthenticate(authentication);

        if (this.authenticationProperties.isAllowAnoymousAuthentication()) {
            VxAuthenticationRequestToken token = new AnonymousUserRequestToken();
            // The anonymous request token goes through the normal authenticate path, with an
            // unchecked cast to the request token type S.
            return this.authenticate((S) token);
        }

        return null;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // The general collaborators are filled from the configurer first, then the JWT-specific
        // ones, and the whole block is skipped when there is no configurer.
        if (this.configurer != null) {
            this.authenticationProperties = this.configurer.authenticationProperties(this);
            this.requestTokenChecker = this.configurer.requestTokenChecker(this);
            this.authenticationListener = this.configurer.authenticationListener(this);
            this.authenticationChecker = this.configurer.authenticationChecker(this);
            this.authenticationStore = this.configurer.authenticationStore(this);
            this.userDetailProvider = this.configurer.userDetailProvider(this);
            this.userDetailChecker = this.configurer.userDetailChecker(this);
            this.authenticationAuthorityChecker = this.configurer.authenticationAuthorityChecker(this);
            this.authenticationKeyChecker = this.configurer.authenticationKeyChecker(this);
            this.clientValidator = this.configurer.clientValidator(this);
            this.athenticationPropertiesProvider = this.configurer.authenticationPropertiesProvider();

            // The cast assumes the configurer is a JWT configurer.
            VxJwtAuthenticationConfigurer<S, R> jwtConfigurer = (VxJwtAuthenticationConfigurer<S, R>) this.configurer;
            this.jwtClaimAppender = jwtConfigurer.jwtClaimAppender(this);
            this.jwtClaimChecker = jwtConfigurer.jwtClaimChecker(this);
            this.jwtAuthenticationParser = jwtConfigurer.jwtAuthenticationParser(this);
            this.jwtRefreshTokenStore = jwtConfigurer.jwtRefreshTokenStore(this);
            this.jwtValidationFailureDecisioner = jwtConfigurer.jwtValidationFailureDecisioner(this);
            // Overrides the general store set earlier in this block, so the JWT configurer's store
            // is the one used.
            this.authenticationStore = (me.vectorx.spring.security.authentication.store.VxAuthenticationStore) jwtConfigurer.jwtAuthenticationStore(this);
        }

        // Runs after the configurer so it can override any collaborator set there.
        if (this.authenticationProcessorCutomizer != null) {
            this.authenticationProcessorCutomizer.customize(this);
        }

        // Checked after both sources had their turn; only these three are required, and the others
        // may stay null.
        if (this.authenticationProperties == null || this.userDetailProvider == null || this.authenticationStore == null) {
            throw new IllegalArgumentException("authenticationProperties, userDetailProvider, authenticationStore는 필수로 설정해야 합니다.");
        }

        // Every assembled collaborator, including the JWT ones and any still null, is passed to
        // awareApplicationContext together with the context.
        awareApplicationContext(applicationContext, new Object[]{
                this.authenticationProperties,
                this.requestTokenChecker,
                this.authenticationListener,
                this.authenticationChecker,
                this.authenticationStore,
                this.userDetailProvider,
                this.userDetailChecker,
                this.authenticationAuthorityChecker,
                this.authenticationKeyChecker,
                this.clientValidator,
                this.athenticationPropertiesProvider,
                this.jwtClaimAppender,
                this.jwtClaimChecker,
                this.jwtRefreshTokenStore,
                this.jwtValidationFailureDecisioner,
                this.jwtAuthenticationParser,
                this.authenticationStore,
        });
    }
}
