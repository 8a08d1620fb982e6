/*
 * Validates an authentication request token before use, throwing a response-code exception for a
 * null token, for an anonymous token when anonymous authentication is disallowed, and for a
 * missing user name or password. Implementers inherit this default check.
 */
package me.vectorx.spring.security.authentication.request;

import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.authentication.request.token.AnonymousUserRequestToken;
import me.vectorx.spring.security.authentication.request.token.UserNamePasswordAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.apache.commons.lang3.StringUtils;

public interface VxAuthenticationRequestTokenChecker<S extends VxAuthenticationRequestToken> {
    default void check(VxAuthenticationProperties properties, S authenticationRequestToken) {
        if(authenticationRequestToken == null)
            throw VxSecurityResponseCodes.INVALID_AUTHENTICATION_REQUEST.exception();

        // Anonymous tokens pass only when isAllowAnoymousAuthentication is true, and they skip the
        // user-name check below.
        if(authenticationRequestToken instanceof AnonymousUserRequestToken && !properties.isAllowAnoymousAuthentication())
            throw VxSecurityResponseCodes.CANNOT_ANONYMOUS_ACCESS.exception();

        if (authenticationRequestToken instanceof UserNamePasswordAuthenticationRequestToken) {
            // An empty user name is reported as CANNOT_ANONYMOUS_ACCESS, not as a separate
            // missing-name code.
            if(StringUtils.isEmpty(authenticationRequestToken.getUserName()))
                throw VxSecurityResponseCodes.CANNOT_ANONYMOUS_ACCESS.exception();

            if(StringUtils.isEmpty(((UserNamePasswordAuthenticationRequestToken) authenticationRequestToken).getPassword()))
                throw VxSecurityResponseCodes.NOT_ALLOWD_EMPTY_PASSWORD.exception();
        }

        // This covers every non-anonymous token type, not only username/password ones, so any such
        // token without a user name fails.
        if(!(authenticationRequestToken instanceof AnonymousUserRequestToken) &&
                StringUtils.isEmpty(authenticationRequestToken.getUserName()))
            throw VxSecurityResponseCodes.CANNOT_ANONYMOUS_ACCESS.exception();
    }
}
