/*
 * Extends the header-based JWT store with cookies as a fallback channel. Reads try the parent's
 * header lookup first and use a cookie named by the token key only when that lookup yields
 * nothing. Cookies are written only when recreateToken runs, which copies the access token and, if
 * enabled, the refresh token into session cookies. Plain storeToken stays header-only.
 */
package me.vectorx.spring.security.jwt.authentication.store;

import java.util.Optional;

import javax.servlet.http.Cookie;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.mvc.handler.web.VxCookieHandler;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimAppender;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimChecker;
import me.vectorx.spring.security.jwt.authentication.decisioner.VxJwtValidationFailureDecisioner;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.ResponseCookie;

public class VxHttpHeaderCookieJwtAuthenticationStore extends VxHttpHeaderJwtAuthenticationStore {

    /**
     * Source and sink for cookies; it can be replaced after construction through the Lombok
     * setter.
     */
    @Getter
    @Setter
    private VxCookieHandler cookieHandler;

    public VxHttpHeaderCookieJwtAuthenticationStore(
            VxJwtAuthenticationProperties jwtAuthenticationProperties,
            VxJwtClaimAppender jwtClaimAppender,
            VxJwtClaimChecker jwtClaimChecker,
            VxJwtRefreshTokenStore jwtRefreshTokenStore,
            VxJwtAuthenticationParser jwtAuthenticationParser,
            VxJwtValidationFailureDecisioner jwtValidationFailureDecisioner) {
        // Delegates with an anonymous VxCookieHandler that overrides nothing, so cookie reads and
        // writes use the handler's inherited behaviour.
        this(
                jwtAuthenticationProperties,
                jwtClaimAppender,
                jwtClaimChecker,
                jwtRefreshTokenStore,
                jwtAuthenticationParser,
                jwtValidationFailureDecisioner,
                new VxCookieHandler() {});
    }

    public VxHttpHeaderCookieJwtAuthenticationStore(
            VxJwtAuthenticationProperties jwtAuthenticationProperties,
            VxJwtClaimAppender jwtClaimAppender,
            VxJwtClaimChecker jwtClaimChecker,
            VxJwtRefreshTokenStore jwtRefreshTokenStore,
            VxJwtAuthenticationParser jwtAuthenticationParser,
            VxJwtValidationFailureDecisioner jwtValidationFailureDecisioner,
            VxCookieHandler cookieHandler) {
        super(jwtAuthenticationProperties, jwtClaimAppender, jwtClaimChecker, jwtRefreshTokenStore, jwtAuthenticationParser, jwtValidationFailureDecisioner);
        this.jwtAuthenticationProperties = jwtAuthenticationProperties;
        this.cookieHandler = cookieHandler;
    }

    @Override
    public String getToken(String tokenKey) {
        // The parent checks the response header, then the request header. A cookie is consulted
        // only when both are empty, so a header token always wins over a cookie with the same key.
        String token = super.getToken(tokenKey);
        if (StringUtils.isEmpty(token)) {
            token = getTokenFromCookie(tokenKey);
        }
        return token;
    }

    @Override
    public void storeToken(String tokenKey, String token) {
        // Writes no cookie. Cookies are written by storeAuthenticationToCookie, which
        // recreateToken calls after the parent finishes.
        super.storeToken(tokenKey, token);
    }

    @Override
    public void recreateToken(VxJwtAuthentication authentication) {
        super.recreateToken(authentication);
        // Runs after the parent's recreateToken, so the cookies are filled from whatever getToken
        // finds at that point.
        storeAuthenticationToCookie(authentication);
    }

    protected String getTokenFromCookie(String tokenKey) {
        Optional<Cookie> cookie = cookieHandler.getCookie(VxWebUtils.getCurrentRequest(), tokenKey);
        if (cookie.isPresent()) {
            return cookie.get().getValue();
        }
        return null;
    }

    protected void storeAuthenticationToCookie(VxJwtAuthentication authentication) {
        // Each value is read back through getToken, so it comes from the response header if set,
        // else the request header, else the existing cookie. maxAge(-1) leaves out Max-Age, giving
        // a session cookie that the browser drops when it closes.
        cookieHandler.addCookie(
                VxWebUtils.getCurrentResponse(),
                ResponseCookie.from(getJwtAuthenticationProperties().getTokenKey(), getToken(getJwtAuthenticationProperties().getTokenKey()))
                        .path(getJwtAuthenticationProperties().getCookiePath())
                        .maxAge(-1L));
        // The refresh-token cookie is added only when refresh tokens are enabled in the
        // properties. It uses the same cookie path as the access-token cookie.
        if (getJwtAuthenticationProperties().getEnableRefreshToken()) {
            cookieHandler.addCookie(
                    VxWebUtils.getCurrentResponse(),
                    ResponseCookie.from(getJwtAuthenticationProperties().getRefreshTokenKey(), getToken(getJwtAuthenticationProperties().getRefreshTokenKey()))
                            .path(getJwtAuthenticationProperties().getCookiePath())
                            .maxAge(-1L));
        }
    }
}
