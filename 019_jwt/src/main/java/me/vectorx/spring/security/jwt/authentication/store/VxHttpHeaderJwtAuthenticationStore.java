/*
 * Keeps JWTs in HTTP headers of the current request and response, both obtained from VxWebUtils.
 * storeToken writes the token under its key as a response header. getToken reads that response
 * header before the incoming request header, so a token stored earlier in the same request is
 * returned instead of the one the client sent.
 */
package me.vectorx.spring.security.jwt.authentication.store;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimAppender;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimChecker;
import me.vectorx.spring.security.jwt.authentication.decisioner.VxJwtValidationFailureDecisioner;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;

import org.apache.commons.lang3.StringUtils;

public class VxHttpHeaderJwtAuthenticationStore extends VxJwtAuthenticationStore {

    public VxHttpHeaderJwtAuthenticationStore(
            VxJwtAuthenticationProperties jwtAuthenticationProperties,
            VxJwtClaimAppender jwtClaimAppender,
            VxJwtClaimChecker jwtClaimChecker,
            VxJwtRefreshTokenStore jwtRefreshTokenStore,
            VxJwtAuthenticationParser jwtAuthenticationParser,
            VxJwtValidationFailureDecisioner jwtValidationFailureDecisioner) {
        super(jwtAuthenticationProperties, jwtClaimAppender, jwtClaimChecker, jwtRefreshTokenStore, jwtAuthenticationParser, jwtValidationFailureDecisioner);
    }

    @Override
    public String getToken(String tokenKey) {
        HttpServletResponse response = VxWebUtils.getCurrentResponse();
        // Without a current response, the lookup goes straight to the request header.
        if (response != null) {
            if (StringUtils.isNotEmpty(response.getHeader(tokenKey))) {
                return response.getHeader(tokenKey);
            }
        }
        HttpServletRequest httpServletRequest = VxWebUtils.getCurrentRequest();
        String token = httpServletRequest.getHeader(tokenKey);
        // An empty header value counts as absent, so callers see null, never an empty string.
        if (StringUtils.isNotEmpty(token)) {
            return token;
        }
        return null;
    }

    @Override
    public void storeToken(String tokenKey, String token) {
        HttpServletResponse response = VxWebUtils.getCurrentResponse();
        // When no current response is available, the token is dropped without error.
        if (response != null) {
            response.setHeader(tokenKey, token);
        }
    }
}
