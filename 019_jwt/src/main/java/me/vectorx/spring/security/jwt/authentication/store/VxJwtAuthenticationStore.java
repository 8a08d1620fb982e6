/*
 * Keeps JWT access, refresh and login tokens for the current request through the abstract
 * storeToken/getToken pair, whose storage subclasses supply. set builds a new access token with
 * the claim appender and parser, then issues, rotates or keeps refresh and login tokens as the
 * properties allow. get resolves the request's access token, validates it, and turns its claims
 * into a VxJwtAuthentication. When the access token has expired, validateToken re-signs it if a
 * usable refresh token is found, and otherwise may fall back to authenticating an anonymous user.
 * Settings are read on each call from the processor context holder, and a request attribute
 * records when a login token must be issued later in the same request.
 */
package me.vectorx.spring.security.jwt.authentication.store;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwsHeader;
import io.jsonwebtoken.impl.DefaultClaims;

import java.time.ZoneId;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessorContextHolder;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.authentication.request.token.AnonymousUserRequestToken;
import me.vectorx.spring.security.authentication.store.VxAuthenticationStore;
import me.vectorx.spring.security.exception.VxSecurityException;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;
import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationManager;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimAppender;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimChecker;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaims;
import me.vectorx.spring.security.jwt.authentication.decisioner.VxJwtValidationFailureDecisioner;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.authentication.provider.VxJwtRefreshTokenModel;
import me.vectorx.spring.security.jwt.utils.VxClaimUtils;
import me.vectorx.spring.security.jwt.utils.VxJwtUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Stores, validates and refreshes jwt tokens
 *
 */
@Slf4j
public abstract class VxJwtAuthenticationStore implements VxAuthenticationStore<VxJwtAuthentication> {

    /**
     * Request attribute under which resolveToken marks that the access token was recovered from a
     * refresh token alone, so that set issues a login token; only a Boolean value is read back as
     * true.
     */
    static final protected String REQUIRED_ISSUE_LOGIN_TOKEN_ATTR_NAME = "vx.secuirty.requiredIssueLoginToken";

    /**
     * Set by the constructor; the methods here read settings through
     * getJwtAuthenticationProperties, which goes to the context holder instead of this field.
     */
    protected VxJwtAuthenticationProperties jwtAuthenticationProperties;

    protected VxJwtClaimAppender jwtClaimAppender;
    /**
     * May be null; validateToken then accepts every claim set.
     */
    protected VxJwtClaimChecker jwtClaimChecker;
    /**
     * Refresh-token backend; set checks whether it is a VxNonStoredJwtRefreshTokenStore to decide
     * what value an anonymous refresh token takes.
     */
    protected VxJwtRefreshTokenStore jwtRefreshTokenStore;
    protected VxJwtAuthenticationParser jwtAuthenticationParser;
    protected VxJwtValidationFailureDecisioner jwtValidationFailureDecisioner;

    public VxJwtAuthenticationStore(VxJwtAuthenticationProperties authenticationProperties
            , VxJwtClaimAppender claimAppender
            , VxJwtClaimChecker claimChecker
            , VxJwtRefreshTokenStore refreshTokenStore
            , VxJwtAuthenticationParser authenticationParser
            , VxJwtValidationFailureDecisioner validationFailureDecisioner) {
        this.jwtAuthenticationProperties = authenticationProperties;
        this.jwtClaimAppender = claimAppender;
        this.jwtClaimChecker = claimChecker;
        this.jwtRefreshTokenStore = refreshTokenStore;
        this.jwtAuthenticationParser = authenticationParser;
        this.jwtValidationFailureDecisioner = validationFailureDecisioner;
    }

    /**
     * Returns the properties of the authentication processor currently held in context, cast to
     * the JWT type, so the active processor must carry JWT properties or the cast fails.
     */
    protected VxJwtAuthenticationProperties getJwtAuthenticationProperties() {
        return (VxJwtAuthenticationProperties) VxAuthenticationProcessorContextHolder.getProperties();
    }

    /**
     * store token value to storage
     */
    abstract public void storeToken(String key, String value);

    /**
     * retrieve token value from storage
     */
    abstract public String getToken(String key);

    protected void setIsRequiredIssueLoginToken(boolean required) {
        // With no current request the flag is dropped; it lives only as a request attribute, so it
        // lasts for one request.
        HttpServletRequest request = VxWebUtils.getCurrentRequest();
        if (request != null) {
            request.setAttribute(REQUIRED_ISSUE_LOGIN_TOKEN_ATTR_NAME, required);
        }
    }

    protected boolean isRequiredIssueLoginToken() {
        HttpServletRequest request = VxWebUtils.getCurrentRequest();
        if (request == null) {
            return false;
        }

        // An absent attribute or any value that is not a Boolean counts as false.
        Object storedAttr = request.getAttribute(REQUIRED_ISSUE_LOGIN_TOKEN_ATTR_NAME);
        if (storedAttr != null && storedAttr instanceof Boolean) {
            return (boolean) storedAttr;
        } else {
            return false;
        }
    }

    /**
     * Create and store tokens for the authentication
     *
     * @param properties properties
     * @param authentication authentication
     * @param updateFlag update flag
     */
    @Override
    public void set(VxAuthenticationProperties properties, VxJwtAuthentication authentication, boolean updateFlag) {
        // The manager is looked up from the application context on every call.
        VxJwtAuthenticationManager jwtAuthenticationManager = VxApplicationContextProvider.getBean(VxJwtAuthenticationManager.class);

        /*
         * set claims data what is found in decodable token value
         */
        if (!updateFlag) {
            // On a fresh set (not an update), claims and the modified flag are carried over from
            // the authentication the manager currently holds, decoded with the client secret key.
            try {
                VxJwtAuthentication prevAuthentication = (VxJwtAuthentication) jwtAuthenticationManager.getAuthentication();
                if (prevAuthentication != null) {
                    authentication.parseData(prevAuthentication.getClaims(), jwtAuthenticationManager.getClientSecretKey());
                    authentication.setModifiedData(prevAuthentication.isModifiedData());
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                // Any failure that is not a VxSecurityException is reported as SYSTEM_ERROR; it is
                // thrown at once only when the manager holds no authentication, otherwise it is
                // recorded on that authentication and token creation goes on.
                VxSecurityException exception = e instanceof VxSecurityException
                        ? (VxSecurityException) e
                        : VxSecurityResponseCodes.SYSTEM_ERROR.exception();

                if (jwtAuthenticationManager.getAuthentication() == null) {
                    throw exception;
                } else {
                    (( VxJwtAuthentication ) jwtAuthenticationManager.getAuthentication()).setAuthenticationException(exception);
                }
            }

        } else if (authentication.getClaims() == null) {
            // On an update with no claims of its own, the authentication takes the current
            // authentication's claims unchanged.
            VxJwtAuthentication prevAuthentication = (VxJwtAuthentication) jwtAuthenticationManager.getAuthentication();
            if (prevAuthentication != null) {
                authentication.setClaims(prevAuthentication.getClaims());
            }
        }

        // Anonymous authentications carry no earlier claims, so only what the appender writes in
        // createToken ends up in the token.
        if (authentication.isAnonymous()) {
            authentication.setClaims(null);
        }

        /*
         * create new token
         */
        String accessToken = createToken(getJwtAuthenticationProperties(), authentication);
        // createToken has also replaced the authentication's claims with the appended ones, so the
        // refresh and login steps below see the claims that were actually signed.
        storeToken(getJwtAuthenticationProperties().getTokenKey(), accessToken);

        /*
         * process refresh token
         */
        if (authentication.isAnonymous()
                    && !getJwtAuthenticationProperties().getUseRefreshTokenWithAnonymous()) {
            if (getJwtAuthenticationProperties().getEnableRefreshToken()) {
                String refreshToken = null;
                // With the non-stored backend the anonymous refresh value is the access token
                // itself; other backends supply a new key from createTokenKey.
                if (jwtRefreshTokenStore instanceof VxNonStoredJwtRefreshTokenStore) {
                    refreshToken = accessToken;
                } else {
                    refreshToken = jwtRefreshTokenStore.createTokenKey();
                }
                storeToken(getJwtAuthenticationProperties().getRefreshTokenKey(), refreshToken);
            }
        } else {
            // The refresh token that came with the request, if any; the same value is removed
            // below on re-authentication.
            String requestRefreshToken = getToken(getJwtAuthenticationProperties().getRefreshTokenKey());

            if (getJwtAuthenticationProperties().getEnableRefreshToken()) {
                String refreshToken = null;
                // When updating and the request already has a refresh token, a new one is obtained
                // only if isAlwaysUpdateRefreshToken is on; otherwise refreshToken stays null and
                // the stored value is not rewritten.
                if (StringUtils.isNotEmpty(requestRefreshToken) && updateFlag) {
                    if (getJwtAuthenticationProperties().isAlwaysUpdateRefreshToken()) {
                        refreshToken = jwtRefreshTokenStore.refresh(accessToken
                                , requestRefreshToken
                                , authentication.getClaims()
                                , getJwtAuthenticationProperties()
                                , true
                        ).getRefreshToken();
                    }
                } else {
                    // A fresh set, or an update without a refresh token in the request, creates a
                    // new refresh token; the interface default returns null, and then nothing is
                    // stored.
                    refreshToken = jwtRefreshTokenStore.createRefreshToken(authentication
                            , accessToken
                            , getJwtAuthenticationProperties()
                            , getJwtAuthenticationProperties().getRefreshValidSeconds()
                            , getJwtAuthenticationProperties().isCheckDuplication());
                }

                if (StringUtils.isNotEmpty(refreshToken)) {
                    storeToken(getJwtAuthenticationProperties().getRefreshTokenKey(), refreshToken);
                }
            }

            // A login token is issued on every fresh set, and on an update only when resolveToken
            // flagged that this request authenticated from a refresh token alone.
            if (getJwtAuthenticationProperties().getEnableLoginToken()
                        && (!updateFlag || this.isRequiredIssueLoginToken())) {
                // Login tokens use the refresh-token backend with their own lifetime and no
                // duplication check.
                String loginToken = jwtRefreshTokenStore.createRefreshToken(authentication
                        , accessToken
                        , getJwtAuthenticationProperties()
                        , getJwtAuthenticationProperties().getLoginValidSecond()
                        , false
                );
                if (loginToken != null) {
                    storeToken(getJwtAuthenticationProperties().getLoginTokenKey(), loginToken);

                    // On a fresh set in a request flagged by resolveToken, the refresh token the
                    // request arrived with is removed from the backend if
                    // isRemoveRefreshTokenWhenReauthenticated is on.
                    if (!updateFlag && this.isRequiredIssueLoginToken()) {
                        if (getJwtAuthenticationProperties().isRemoveRefreshTokenWhenReauthenticated()) {
                            jwtRefreshTokenStore.remove(requestRefreshToken);
                        }
                    }
                }
            }
        }

        // An exception recorded on this authentication is rethrown only after all tokens have been
        // stored, so the tokens are written even when the call ends in an exception.
        if (authentication instanceof VxJwtAuthentication) {
            VxSecurityException exception = ( (VxJwtAuthentication) authentication).getAuthenticationException();
            if (exception != null) {
                throw exception;
            }
        }
    }

    /**
     * Retrieve authentication by jwt claims
     *
     * @param properties properties
     * @param request request
     * @return it could be null if JWT Token for token key cannot be found
     */
    @SuppressWarnings("DuplicatedCode")
    @Override
    public VxJwtAuthentication get(VxAuthenticationProperties properties, HttpServletRequest request) {
        // resolveToken may log in an anonymous user or map a refresh token to its access token, so
        // this value can differ from what the client sent.
        String accessToken = this.resolveToken();

        VxJwtUtils.HeaderClaims headerClaims = null;
        // Paths excluded from validation skip the expiry and claim checks and are parsed directly
        // below.
        if (!getJwtAuthenticationProperties().isExcludeValidationUrl(VxWebUtils.getRequestPath(request))) {
            if (StringUtils.isEmpty(accessToken)) {
                return null;
            }
            headerClaims = validateToken(accessToken);
            if (headerClaims == null) {
                return null;
            }
            // Read again because validateToken may have stored a re-signed or anonymous token
            // under the token key.
            accessToken = this.resolveToken();
        }

        // Only null ends the call here; on excluded paths an empty token string goes on to the
        // parser.
        if (accessToken == null) {
            return null;
        }

        if (headerClaims == null) {
            // Excluded paths reach this point unvalidated and are parsed with the flag set to
            // true, unlike validateToken, which passes false.
            headerClaims = jwtAuthenticationParser.parse(accessToken, true);
        }

        // The cast expects the parser to build a VxJwtAuthentication from the header and claims.
        return (VxJwtAuthentication) jwtAuthenticationParser.parse(headerClaims);
    }

    /**
     * create token string with authentication and properties
     *
     * @param properties properties
     * @param authentication authentication
     */
    protected String createToken(VxAuthenticationProperties properties
            , VxJwtAuthentication authentication) {
        // The appender fills a new claim set, which then replaces the authentication's claims
        // before the parser signs it, so claims set earlier on the authentication are kept only if
        // the appender writes them.
        VxJwtClaims claims = new VxJwtClaims();
        jwtClaimAppender.append(claims, authentication);
        authentication.setClaims(new DefaultClaims(claims.getClaims()));
        return jwtAuthenticationParser.create(authentication);
    }

    /**
     * Re-signs an existing header and claim set through the parser's refresh; used when an expired
     * token is renewed.
     */
    private String createToken(JwsHeader<?> headers, Claims claims) {
        return jwtAuthenticationParser.refresh(headers, claims);
    }

    protected void updateToken(JwsHeader headers, Claims claims, String refreshToken) {
        // The re-signed access token is stored first; a refresh token follows only for a named
        // subject or when anonymous refresh tokens are enabled.
        String newToken = this.createToken(headers, claims);
        this.storeToken(getJwtAuthenticationProperties().getTokenKey(), newToken);

        if (getJwtAuthenticationProperties().getEnableRefreshToken()
                    && ( StringUtils.isNotEmpty(claims.getSubject())
                         || getJwtAuthenticationProperties().getUseRefreshTokenWithAnonymous() )) {
            // A missing refresh token gets a new key so the backend has one to rotate; the
            // non-stored backend signs a new refresh token from the access token whatever key it
            // gets.
            if (StringUtils.isEmpty(refreshToken)) {
                refreshToken = jwtRefreshTokenStore.createTokenKey();
            }

            // reUse comes from isReuseRefreshToken; a null result from the backend leaves the
            // stored refresh token as it was.
            VxJwtRefreshTokenModel newRefresh = jwtRefreshTokenStore.refresh(newToken
                    , refreshToken
                    , claims
                    , getJwtAuthenticationProperties()
                    , getJwtAuthenticationProperties().isReuseRefreshToken()
            );
            if (newRefresh != null) {
                this.storeToken(getJwtAuthenticationProperties().getRefreshTokenKey(), newRefresh.getRefreshToken());
            }
        }
    }

    /**
     * Returns the validated header and claims, the renewed pair after a refresh, the pair of a new
     * anonymous token when the failure decisioner allows it, or null.
     */
    protected VxJwtUtils.HeaderClaims validateToken(String accessToken) {
        VxJwtAuthenticationManager jwtAuthenticationManager = VxApplicationContextProvider.getBean(VxJwtAuthenticationManager.class);
        if (StringUtils.isEmpty(accessToken)) {
            return null;
        }

        try {
            // Expiry is checked by hand against the current time, and an expired token is sent to
            // the same catch as an ExpiredJwtException from the library; a token with no expiry
            // fails here and ends in the generic catch below.
            VxJwtUtils.HeaderClaims headerClaims = jwtAuthenticationParser.parse(accessToken, false);
            if (headerClaims.getClaims().getExpiration().before(new Date())) {
                throw new ExpiredJwtException(headerClaims.getHeader(), headerClaims.getClaims(), "expired!");
            }

            boolean result = (jwtClaimChecker == null ? true : jwtClaimChecker.check(headerClaims.getClaims()));
            if (result) {
                // Writes the current access and refresh values back under their keys; the effect
                // depends on the subclass's storeToken.
                this.storeToken(getJwtAuthenticationProperties().getTokenKey(), this.getToken(getJwtAuthenticationProperties().getTokenKey()));
                this.storeToken(getJwtAuthenticationProperties().getRefreshTokenKey(), this.getToken(getJwtAuthenticationProperties().getRefreshTokenKey()));
                return headerClaims;
            } else {
                return null;
            }

        } catch (ExpiredJwtException e) {
            try {
                if (e instanceof ExpiredJwtException) {
                    ExpiredJwtException exp = (ExpiredJwtException) e;
                    Claims claims = exp.getClaims();
                    JwsHeader header = (JwsHeader) exp.getHeader();
                    String refreshToken = this.getToken(getJwtAuthenticationProperties().getRefreshTokenKey());

                    // With no refresh token the expired token is not renewed, and null is returned
                    // at once without trying the anonymous fallback.
                    if (StringUtils.isEmpty(refreshToken)) {
                        log.warn("refreshToken was not found... {}"
                                , getJwtAuthenticationProperties().getRefreshTokenKey());
                        return null;
                    }

                    // Claims pass through applyProcessId before either renewal path re-signs them.
                    VxClaimUtils.applyProcessId(claims);
                    // A token with no subject is renewed without consulting the refresh backend or
                    // the claim checker.
                    if (StringUtils.isEmpty(claims.getSubject())) {
                        updateToken(header, claims, refreshToken);
                        return new VxJwtUtils.HeaderClaims(claims, header);
                    }

                    // A named subject needs a backend record whose expiry, read in the system time
                    // zone, is still ahead; a record expiring at 10:00 local time is accepted at
                    // 09:59 and refused at 10:01, which then falls through to the failure path.
                    VxJwtRefreshTokenModel refresh = jwtRefreshTokenStore.get(accessToken
                            , refreshToken
                            , getJwtAuthenticationProperties()
                            , getJwtAuthenticationProperties().isCheckDuplication()
                    );

                    if (refresh != null && Date.from(refresh.getExpDttm().atZone(ZoneId.systemDefault()).toInstant()).after(new Date())) {
                        updateToken(header, claims, refreshToken);

                        // The checker runs after renewal, so when it rejects the claims the
                        // renewed token has already been stored while null is returned.
                        boolean result = jwtClaimChecker == null ? true : jwtClaimChecker.check(claims);
                        if (!result) {
                            return null;
                        }
                        return new VxJwtUtils.HeaderClaims(claims, header);
                    }
                }

            } catch (Exception ex) {
                // Errors during renewal are only logged; control falls through to the failure
                // path.
                log.error(ex.getMessage(), ex);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        // Reached after a failed parse or claim check, an expired token with no valid refresh
        // record, or a logged exception.
        log.warn("token validation failed...");

        // The decisioner chooses between an anonymous fallback and returning no authentication.
        if (!jwtValidationFailureDecisioner.decide()) {
            return null;
        }

        try {
            // Authenticating anonymously makes the manager issue a new token, whose access token
            // is parsed as the result.
            jwtAuthenticationManager.authenticate(new AnonymousUserRequestToken());
            return jwtAuthenticationParser.parse(jwtAuthenticationManager.getCurrentToken().getAccessToken(), false);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Yields the access token to validate: the stored one, the one mapped from a refresh token
     * when only that was sent, or a new anonymous token when neither was sent.
     */
    protected String resolveToken() {
        VxJwtAuthenticationManager jwtAuthenticationManager = VxApplicationContextProvider.getBean(VxJwtAuthenticationManager.class);

        String accessToken = this.getToken(getJwtAuthenticationProperties().getTokenKey());
        String refreshToken = this.getToken(getJwtAuthenticationProperties().getRefreshTokenKey());

        log.debug("requested token present: {} / {}", StringUtils.isNotEmpty(accessToken), StringUtils.isNotEmpty(refreshToken));

        if (StringUtils.isEmpty(accessToken)) {

            if (StringUtils.isNotEmpty(refreshToken)) {
                // resolve only refresh token

                if (!getJwtAuthenticationProperties().getCanAuthenticateOnlyRefreshToken()) {
                    return null;
                }

                // The access token is empty at this point, so only the refresh token carries
                // information to the backend.
                VxJwtRefreshTokenModel refresh = jwtRefreshTokenStore.get(accessToken
                        , refreshToken
                        , getJwtAuthenticationProperties()
                        , getJwtAuthenticationProperties().isCheckDuplication()
                );

                // A found record flags the request so that set issues a login token, and the
                // record's access token is handed back for validation.
                if (refresh != null) {
                    this.setIsRequiredIssueLoginToken(true);
                    return refresh.getAccessToken();
                }

            } else {
                // in case of anonymous
                try {
                    // With neither token present, an anonymous login is attempted and the token it
                    // stored is read back.
                    jwtAuthenticationManager.authenticate(new AnonymousUserRequestToken());
                    accessToken = this.getToken(getJwtAuthenticationProperties().getTokenKey());

                } catch (VxException e) {
                    // CANNOT_ANONYMOUS_ACCESS gives null; any other VxException is logged and the
                    // value read before the attempt (null or empty) is returned.
                    if (e.getCode().equals(VxSecurityResponseCodes.CANNOT_ANONYMOUS_ACCESS.getCode())) {
                        return null;
                    } else {
                        log.error(e.getMessage(), e);
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    return null;
                }
            }
        }

        // Also reached when only a refresh token was sent but the backend found no record; the
        // empty access token is then returned.
        return accessToken;
    }

    /**
     * Recreate token data only for modified token {@link VxJwtAuthentication#setModifiedData(boolean)}
     *
     * @param authentication authentication
     * @see VxJwtAuthentication#setModifiedData(boolean) override method
     */
    public void recreateToken(VxJwtAuthentication authentication) {
        // Nothing is re-signed unless the authentication was flagged as modified.
        if (!authentication.isModifiedData()) {
            return;
        }
        String accessToken = this.createToken(getJwtAuthenticationProperties(), authentication);
        storeToken(getJwtAuthenticationProperties().getTokenKey(), accessToken);

        // Same refresh-token rule as updateToken, but judged by anonymity instead of by the
        // subject claim.
        if (getJwtAuthenticationProperties().getEnableRefreshToken()
                    && ( !authentication.isAnonymous()
                         || getJwtAuthenticationProperties().getUseRefreshTokenWithAnonymous() )) {
            String refreshToken = this.getToken(getJwtAuthenticationProperties().getRefreshTokenKey());
            // The refresh token keeps its value; the backend only links it to the new access
            // token, and the same value is stored again.
            jwtRefreshTokenStore.updatePayload(getJwtAuthenticationProperties(), refreshToken, accessToken);

            storeToken(getJwtAuthenticationProperties().getRefreshTokenKey(), refreshToken);
        }
    }

    @Override
    public void remove(VxAuthenticationProperties properties) {
        VxAuthenticationStore.super.remove(properties);

        // The refresh token is read after the interface's default removal and, if present, dropped
        // from the backend.
        String requestRefreshToken = this.getToken(getJwtAuthenticationProperties().getRefreshTokenKey());
        if (StringUtils.isNotEmpty(requestRefreshToken)) {
            jwtRefreshTokenStore.remove(requestRefreshToken);
        }
    }

}
