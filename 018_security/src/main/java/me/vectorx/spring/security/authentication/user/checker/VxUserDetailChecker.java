/*
 * Contract for checks on a user after lookup, typed to the kind of request token. The method
 * returns nothing, so an implementation rejects a user by throwing.
 */
package me.vectorx.spring.security.authentication.user.checker;

import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxUser;

public interface VxUserDetailChecker<S extends VxAuthenticationRequestToken> {
    void check(S requestToken, VxUser userDetails);
}
