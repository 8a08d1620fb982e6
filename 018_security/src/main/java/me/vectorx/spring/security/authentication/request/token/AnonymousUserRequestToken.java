/*
 * Marker token type for anonymous requests that adds nothing to its parent.
 */
package me.vectorx.spring.security.authentication.request.token;

public class AnonymousUserRequestToken extends VxAuthenticationRequestToken {
}
