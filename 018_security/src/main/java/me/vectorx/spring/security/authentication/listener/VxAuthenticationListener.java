/*
 * Callback hooks for authentication events, each a no-op by default, so an implementation
 * overrides only the events it needs; every hook receives the processor involved, and all but the
 * automatic one also receive a response code.
 */
package me.vectorx.spring.security.authentication.listener;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;

/**
 * 인증관련 이벤트 처리 <br>
 */
public interface VxAuthenticationListener<S extends VxAuthenticationRequestToken, R extends VxAuthentication> {

    default void onAuthenticateSuccess(final VxAuthenticationProcessor<S, R> processor, final S authenticationToken, final R authentication, final String resCode) {
    }

    default void onAuthenticateFailure(final VxAuthenticationProcessor<S, R> processor, final S authenticationToken, final Exception e, final String resCode) {
    }

    default void onUnauthenticateSuccess(final VxAuthenticationProcessor<S, R> processor, final R authentication, final String resCode) {
    }

    default void onUnauthenticateFailure(final VxAuthenticationProcessor<S, R> processor, final R authentication, final String resCode) {
    }

    /**
     * Unlike the other hooks, no authentication object is passed; the session is identified by
     * procId, user name and client IP.
     */
    default void onAutomaticUnauthenticated(final VxAuthenticationProcessor<S, R> processor, final String procId, final String userName, final String clientIp) {
    }
}
