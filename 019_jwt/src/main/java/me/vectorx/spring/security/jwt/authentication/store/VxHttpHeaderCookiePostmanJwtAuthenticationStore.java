/*
 * Narrows the cookie store so cookies are read and written only for requests that
 * VxWebUtils.isPostmanRequest() recognises. For every other request it behaves like the plain
 * header store. There, getToken gets null from the cookie step and returns the header value or
 * null, and recreateToken adds no cookies. Both constructors forward their arguments unchanged to
 * the parent.
 */
package me.vectorx.spring.security.jwt.authentication.store;

import me.vectorx.spring.mvc.handler.web.VxCookieHandler;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimAppender;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimChecker;
import me.vectorx.spring.security.jwt.authentication.decisioner.VxJwtValidationFailureDecisioner;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;

public class VxHttpHeaderCookiePostmanJwtAuthenticationStore extends VxHttpHeaderCookieJwtAuthenticationStore {

    /**
     * Takes the parent's default anonymous cookie handler.
     */
    public VxHttpHeaderCookiePostmanJwtAuthenticationStore(
            VxJwtAuthenticationProperties jwtAuthenticationProperties,
            VxJwtClaimAppender jwtClaimAppender,
            VxJwtClaimChecker jwtClaimChecker,
            VxJwtRefreshTokenStore jwtRefreshTokenStore,
            VxJwtAuthenticationParser jwtAuthenticationParser,
            VxJwtValidationFailureDecisioner jwtValidationFailureDecisioner) {
        super(jwtAuthenticationProperties, jwtClaimAppender, jwtClaimChecker, jwtRefreshTokenStore, jwtAuthenticationParser, jwtValidationFailureDecisioner);
    }

    public VxHttpHeaderCookiePostmanJwtAuthenticationStore(
            VxJwtAuthenticationProperties jwtAuthenticationProperties,
            VxJwtClaimAppender jwtClaimAppender,
            VxJwtClaimChecker jwtClaimChecker,
            VxJwtRefreshTokenStore jwtRefreshTokenStore,
            VxJwtAuthenticationParser jwtAuthenticationParser,
            VxJwtValidationFailureDecisioner jwtValidationFailureDecisioner,
            VxCookieHandler cookieHandler) {
        super(
                jwtAuthenticationProperties,
                jwtClaimAppender,
                jwtClaimChecker,
                jwtRefreshTokenStore,
                jwtAuthenticationParser,
                jwtValidationFailureDecisioner,
                cookieHandler);
    }

    @Override
    protected String getTokenFromCookie(String tokenKey) {
        // Returning null here makes the parent's getToken return null when no header carries the
        // token, instead of falling back to a cookie.
        if (VxWebUtils.isPostmanRequest()) {
            return super.getTokenFromCookie(tokenKey);
        }
        return null;
    }

    @Override
    protected void storeAuthenticationToCookie(VxJwtAuthentication authentication) {
        // Non-matching requests get no token cookies. The parent's recreateToken still runs, since
        // only this cookie step is skipped.
        if (VxWebUtils.isPostmanRequest()) {
            super.storeAuthenticationToCookie(authentication);
        }
    }
}
