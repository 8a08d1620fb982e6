/*
 * Abstract base for an authentication processor that holds the pluggable components it delegates
 * to and wires them when Spring supplies the application context. Components come first from the
 * configurer, then the customizer may change them, and afterwards properties, userDetailProvider
 * and authenticationStore must be present or startup fails. Each component is then autowired and,
 * if ApplicationContextAware, given the context. Subclasses implement authenticate, request and
 * unAuthenticate, and properties read through getAuthenticationProperties prefer the per-thread
 * entry bound by VxAuthenticationProcessorContextHolder.
 */
package me.vectorx.spring.security.authentication.processor;

import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.security.authentication.VxAuthenticationConfigurer;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.authentication.checker.VxAuthenticationChecker;
import me.vectorx.spring.security.authentication.authentication.checker.VxAuthenticationKeyChecker;
import me.vectorx.spring.security.authentication.authority.VxAuthenticationAuthorityChecker;
import me.vectorx.spring.security.authentication.listener.VxAuthenticationListener;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationPropertiesProvider;
import me.vectorx.spring.security.authentication.request.VxAuthenticationRequestTokenChecker;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.store.VxAuthenticationStore;
import me.vectorx.spring.security.authentication.user.VxUserDetailProvider;
import me.vectorx.spring.security.authentication.user.checker.VxUserDetailChecker;
import me.vectorx.spring.security.authentication.validation.VxClientValidator;
import me.vectorx.spring.security.exception.VxSecurityException;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 인증처리기 <br>
 */
@Getter
@Setter
public abstract class VxAuthenticationProcessor<S extends VxAuthenticationRequestToken, R extends VxAuthentication> implements ApplicationContextAware {

    /**
     * 인증 설정  <br>
     */
    protected VxAuthenticationConfigurer<S, R> configurer;

    /**
     * 인증결과 객체의 유형 <br>
     */
    @Setter(AccessLevel.NONE)
    protected Class<R> authenticationClass;

    /**
     * 인증에서 사용할 설정 <br>
     */
    protected VxAuthenticationProperties authenticationProperties;

    /**
     * 요청 증서 체커 <br>
     */
    protected VxAuthenticationRequestTokenChecker<S> requestTokenChecker;

    /**
     * 인증 리스너 <br>
     */
    protected VxAuthenticationListener<S, R> authenticationListener;

    /**
     * 인증 체커 <br>
     */
    protected VxAuthenticationChecker<R> authenticationChecker;

    /**
     * 인증 저장소 <br>
     */
    protected VxAuthenticationStore<R> authenticationStore;

    /**
     * 인증 사용자 상세 정보 제공자 <br>
     */
    protected VxUserDetailProvider<S, R> userDetailProvider;

    /**
     * 사용자 정보 확인 <br>
     */
    protected VxUserDetailChecker<S> userDetailChecker;

    /**
     * 인증권한 체커 <br>
     */
    protected VxAuthenticationAuthorityChecker<R> authenticationAuthorityChecker;

    /**
     * Optional like every component other than the three required ones; when set, it is autowired
     * in setApplicationContext too.
     */
    protected VxAuthenticationKeyChecker<R> authenticationKeyChecker;

    /**
     * 인증 클라이언트 검증 <br>
     */
    protected VxClientValidator clientValidator;

    /**
     * 인증설정 제공자 <br>
     */
    protected VxAuthenticationPropertiesProvider athenticationPropertiesProvider;

    /**
     * 인증처리기 사용자화 <br>
     */
    protected VxAuthenticationProcessorCustomizer<S, R> authenticationProcessorCutomizer;

    public VxAuthenticationProcessor(final VxAuthenticationConfigurer<S, R> configurer, final Class<R> authenticationClass) {
        this(configurer, authenticationClass, null);
    }

    /**
     * Without a configurer, the customizer alone must set authenticationProperties,
     * userDetailProvider and authenticationStore, otherwise setApplicationContext throws.
     */
    public VxAuthenticationProcessor(final Class<R> authenticationClass, final VxAuthenticationProcessorCustomizer<S, R> authenticationProcessorCutomizer) {
        this(null, authenticationClass, authenticationProcessorCutomizer);
    }

    /**
     * Only records its arguments; every component field stays null until setApplicationContext
     * runs or a setter is called.
     */
    public VxAuthenticationProcessor(final VxAuthenticationConfigurer<S, R> configurer, final Class<R> authenticationClass, final VxAuthenticationProcessorCustomizer<S, R> authenticationProcessorCutomizer) {
        this.configurer = configurer;
        this.authenticationClass = authenticationClass;
        this.authenticationProcessorCutomizer = authenticationProcessorCutomizer;
    }

    /**
     * 요청증서 지원 여부<br>
     * @param authenticationRequestToken 요청증서
     * @return 요청증서 지원여부
     */
    public boolean supportsAuthentication(final S authenticationRequestToken) {
        // The base accepts every token, request and authentication; subclasses override these to
        // decline inputs.
        return true;
    }

    public boolean supportsRequest(final HttpServletRequest request) {
        return true;
    }

    public boolean supportsUnAuthentication(final R authentication) {
        return true;
    }

    /**
     * Implementations return the resulting authentication and report failure through
     * VxSecurityException.
     */
    public abstract R authenticate(S authenticationRequestToken) throws VxSecurityException;

    /**
     * Builds the authentication from an HTTP request rather than from a request token.
     */
    public abstract R request(HttpServletRequest request) throws VxSecurityException;

    /**
     * authentication may be null, so implementations must handle a call with no current
     * authentication.
     */
    public abstract R unAuthenticate(@Nullable R authentication);


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // A configurer overwrites all eleven component fields with whatever it returns, null
        // included, replacing any values set earlier through setters.
        if (configurer != null) {
            authenticationProperties = configurer.authenticationProperties(this);
            requestTokenChecker = configurer.requestTokenChecker(this);
            authenticationListener = configurer.authenticationListener(this);
            authenticationChecker = configurer.authenticationChecker(this);
            authenticationStore = configurer.authenticationStore(this);
            userDetailProvider = configurer.userDetailProvider(this);
            userDetailChecker = configurer.userDetailChecker(this);
            authenticationAuthorityChecker = configurer.authenticationAuthorityChecker(this);
            authenticationKeyChecker = configurer.authenticationKeyChecker(this);
            clientValidator = configurer.clientValidator(this);
            // Unlike the other factory calls, the properties provider is requested without passing
            // this processor.
            athenticationPropertiesProvider = configurer.authenticationPropertiesProvider();
        }
        // Runs after the configurer, so the customizer sees the configured components and can
        // replace them; with neither present, the check below fails.
        if (authenticationProcessorCutomizer != null) {
            authenticationProcessorCutomizer.customize(this);
        }

        // The remaining components may be null; awareApplicationContext skips null entries.
        if (authenticationProperties == null || userDetailProvider == null || authenticationStore == null) {
            throw new IllegalArgumentException("authenticationProperties, userDetailProvider, authenticationStore는 필수로 설정해야 합니다.");
        }
        //구성요소에 의존성 주입 및 컨텍스트 전달
        awareApplicationContext(applicationContext, authenticationProperties, requestTokenChecker, authenticationListener, authenticationChecker, authenticationStore, userDetailProvider, userDetailChecker, authenticationAuthorityChecker, authenticationKeyChecker, clientValidator, athenticationPropertiesProvider);
    }


    /**
     * For each non-null object, autowireBean first injects its dependencies, and only then is
     * setApplicationContext called on ApplicationContextAware ones, so injected fields are already
     * set when the context arrives.
     */
    protected void awareApplicationContext(ApplicationContext applicationContext, Object... objects) {
        for (Object obj : objects) {
            if (obj != null)
                applicationContext.getAutowireCapableBeanFactory().autowireBean(obj);
            if (obj != null && obj instanceof ApplicationContextAware)
                ((ApplicationContextAware) obj).setApplicationContext(applicationContext);
        }
    }

    /**
     * Replaces the Lombok getter: while VxAuthenticationProcessorContextHolder has an entry on
     * this thread, the properties of its most recent entry are returned, whichever processor
     * pushed it; otherwise the configured field is returned.
     */
    public VxAuthenticationProperties getAuthenticationProperties() {
        if (VxAuthenticationProcessorContextHolder.getProperties() != null)
            return VxAuthenticationProcessorContextHolder.getProperties();
        return authenticationProperties;
    }
}
