/*
 * Adds request parameters as the first place to look for a JWT, ahead of the inherited header
 * lookup. Storing still goes only to the response header.
 */
package me.vectorx.spring.security.jwt.authentication.store;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimAppender;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimChecker;
import me.vectorx.spring.security.jwt.authentication.decisioner.VxJwtValidationFailureDecisioner;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;

import org.apache.commons.lang3.StringUtils;

public class VxHttpParameterJwtAuthenticatonStore extends VxHttpHeaderJwtAuthenticationStore {

    public VxHttpParameterJwtAuthenticatonStore(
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
        HttpServletRequest request = VxWebUtils.getCurrentRequest();
        String tokenValue = request.getParameter(tokenKey);
        // A non-empty parameter wins over both the response and request headers. For example, with
        // parameter value abc and request header xyz under the same key, abc is returned. An empty
        // parameter falls through to the header chain.
        if (StringUtils.isNotEmpty(tokenValue)) {
            return tokenValue;
        }
        // Returns the response header, then the request header, or null.
        return super.getToken(tokenKey);
    }
}
