/*
 * Checks a looked-up user against an authentication request and throws an authentication exception
 * with a response code at the first check that fails. The checks run in a fixed order: missing
 * user, connection region, password (only for username/password tokens), then enabled, account
 * expiry, lock and, if switched on, credential expiry. The password encoder is field-injected, so
 * it is set only when the container wires this instance.
 */
package me.vectorx.spring.security.authentication.user.checker;

import me.vectorx.spring.security.authentication.request.token.UserNamePasswordAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxUser;
import me.vectorx.spring.security.exception.VxSecurityAuthenticationException;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;

public class VxDefaultUserDetailChecker<S extends VxAuthenticationRequestToken> implements VxUserDetailChecker<S> {
    @Autowired
    private PasswordEncoder passwordEncoder;
    /**
     * Switches the credential-expiry check on or off. It defaults to true through both the field
     * initializer and the no-arg constructor.
     */
    private boolean checkCredentialsNonExpired = true;

    public VxDefaultUserDetailChecker() {
        this.checkCredentialsNonExpired = true;
    }

    public VxDefaultUserDetailChecker(boolean checkCredentialsNonExpired) {
        this.checkCredentialsNonExpired = checkCredentialsNonExpired;
    }

    @Override
    public void check(S requestToken, VxUser userDetails) {

        // A null user fails with NOT_MATCH_USER and passes a null user into the exception, so none
        // of the later checks run.
        if (userDetails == null) {
            throw VxSecurityAuthenticationException.of(VxSecurityResponseCodes.NOT_MATCH_USER, requestToken, null);
        }

        VxUser user = (VxUser) userDetails;

        if (!user.isConnectedRegionAllowed()) {
            throw VxSecurityAuthenticationException.of(VxSecurityResponseCodes.NOT_ALLOWED_CONNECTION_REGION, requestToken, user);
        }

        // Other token types skip the password comparison entirely. matches takes the raw request
        // password first and the stored encoded password second.
        if (requestToken != null && requestToken instanceof UserNamePasswordAuthenticationRequestToken) {
            if (!passwordEncoder.matches(((UserNamePasswordAuthenticationRequestToken) requestToken).getPassword()
                    , userDetails.getPassword())) {
                throw VxSecurityAuthenticationException.of(VxSecurityResponseCodes.NOT_MATCH_PASSWORD, requestToken, user);
            }
        }

        // Because of the else-if chain only the first failing status is reported. For example, a
        // user who is both disabled and locked gets DISABLED_USER.
        if (!userDetails.isEnabled()) {
            throw VxSecurityAuthenticationException.of(VxSecurityResponseCodes.DISABLED_USER, requestToken, user);
        } else if (!userDetails.isAccountNonExpired()) {
            throw VxSecurityAuthenticationException.of(VxSecurityResponseCodes.EXPIRED_USER, requestToken, user);
        } else if (!userDetails.isAccountNonLocked()) {
            throw VxSecurityAuthenticationException.of(VxSecurityResponseCodes.ACCOUNT_LOCKED_USER, requestToken, user);
        } else if (checkCredentialsNonExpired && !userDetails.isCredentialsNonExpired()) {
            throw VxSecurityAuthenticationException.of(VxSecurityResponseCodes.CREDENTIALS_EXPIRED_USER, requestToken, user);
        }
    }
}
