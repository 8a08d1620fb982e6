/*
 * Callback that adjusts a processor once its configurer components are in place, invoked from
 * setApplicationContext before the required-component check.
 */
package me.vectorx.spring.security.authentication.processor;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;

@FunctionalInterface
public interface VxAuthenticationProcessorCustomizer<S extends VxAuthenticationRequestToken, R extends VxAuthentication> {
    /**
     * May replace or fill any component field through the processor's setters.
     */
    void customize(VxAuthenticationProcessor<S, R> processor);

    /**
     * 요청증서 지원 여부<br>
     * @param authenticationRequestToken 요청증서
     * @return 요청증서 지원여부
     */
    default boolean supportsAuthentication(final S authenticationRequestToken) {
        // These supports defaults accept every input, matching the processor's own defaults.
        return true;
    }

    default boolean supportsRequest(final HttpServletRequest request) {
        return true;
    }

    default boolean supportsUnAuthentication(final R authentication) {
        return true;
    }

}
