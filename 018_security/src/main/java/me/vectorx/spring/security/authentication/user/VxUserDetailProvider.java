/*
 * Resolves a VxUser either from a new authentication request token or from an already established
 * authentication. Erasure keeps the two overloads distinct.
 */
package me.vectorx.spring.security.authentication.user;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;

public interface VxUserDetailProvider<S extends VxAuthenticationRequestToken, R extends VxAuthentication> {
    VxUser getUserDetails(S authenticationRequestToken);
    VxUser getUserDetails(R authentication);
}
