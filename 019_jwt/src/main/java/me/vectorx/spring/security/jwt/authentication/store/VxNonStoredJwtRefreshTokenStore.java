/*
 * Refresh-token backend with no storage: a refresh token is a signed JWT built from the access
 * token's header and claims with its own lifetime, and lookup parses it back only to read its
 * expiry. Parsing and signing go through the injected parser when one was supplied, otherwise
 * through VxJwtUtils and the properties' secret key. Payload update and removal do nothing and
 * usage listing returns an empty list, so no refresh token can be revoked here.
 */
package me.vectorx.spring.security.jwt.authentication.store;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.vectorx.spring.core.utils.VxDateUtils;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.parser.VxDefaultJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.authentication.provider.VxJwtRefreshTokenModel;
import me.vectorx.spring.security.jwt.utils.VxJwtUtils;

/**
 * Refresh-token is not stored anywhere.
 * Instead, the refresh token is a signed jwt carrying the claims of the access-token.
 */
public class VxNonStoredJwtRefreshTokenStore implements VxJwtRefreshTokenStore {

    /**
     * Optional; when null, parsing and signing use the properties' secret key.
     */
    private VxJwtAuthenticationParser jwtAuthenticationParser;

    public VxNonStoredJwtRefreshTokenStore() {
    }

    public VxNonStoredJwtRefreshTokenStore(VxJwtAuthenticationParser jwtAuthenticationParser) {
        this.jwtAuthenticationParser = jwtAuthenticationParser;
    }

    /**
     * The access token is only copied into the model; the expiry comes from parsing the refresh
     * token itself.
     */
    @Override
    public VxJwtRefreshTokenModel get(String accessToken, String refreshToken, VxJwtAuthenticationProperties properties, boolean checkDuplication) {
        VxJwtRefreshTokenModel token = new VxJwtRefreshTokenModel();
        token.setRefreshToken(refreshToken);
        token.setAccessToken(accessToken);

        VxJwtUtils.HeaderClaims headerClaims;
        if (jwtAuthenticationParser != null) {
            headerClaims = jwtAuthenticationParser.parse(refreshToken, true);
        } else {
            headerClaims = VxJwtUtils.parseHeaderClaim(properties, refreshToken, true);
        }
        // validateToken compares this expiry with the current time to decide whether renewal is
        // allowed.
        token.setExpDttm(VxDateUtils.toLocalDateTime(headerClaims.getClaims().getExpiration()));

        return token;
    }

    /**
     * Copies the access token's claims and subject into a new JWT whose expiry is validSeconds
     * from now, so the refresh token carries the same claims as the access token.
     */
    @Override
    public String createRefreshToken(VxJwtAuthentication authentication
            , String accessToken
            , VxJwtAuthenticationProperties properties
            , Long validSeconds
            , boolean checkDuplication
    ) {

        VxJwtUtils.HeaderClaims headerClaims;
        if (jwtAuthenticationParser != null) {
            headerClaims = jwtAuthenticationParser.parse(accessToken, true);
        } else {
            headerClaims = VxJwtUtils.parseHeaderClaim(properties, accessToken, true);
        }

        // For example, 3600 seconds becomes 3,600,000 ms; a null lifetime fails on unboxing.
        long tokenValidTime = validSeconds * 1000L; // convert to milliseconds

        if (jwtAuthenticationParser == null) {
            Date now = new Date();
            // Without a parser, the access token's header is copied and the token is signed with
            // HS256 and the properties' secret key.
            return Jwts.builder()
                    .setHeader((java.util.Map<String, Object>) headerClaims.getHeader())
                    .setClaims(headerClaims.getClaims())
                    .setSubject(headerClaims.getClaims().getSubject())
                    .setIssuedAt(now)
                    .setExpiration(new Date(now.getTime() + tokenValidTime))
                    .signWith(SignatureAlgorithm.HS256, properties.getSecretKey())
                    .compact();
        } else {
            // An injected parser must be a VxDefaultJwtAuthenticationParser or this cast fails; it
            // builds the token from the claims, subject and duration.
            return ((VxDefaultJwtAuthenticationParser) jwtAuthenticationParser).createJwtToken(
                    VxDefaultJwtAuthenticationParser.TokenCreationCondition.builder()
                            .claims(headerClaims.getClaims())
                            .subject(headerClaims.getClaims().getSubject())
                            .tokenValidDuration(tokenValidTime)
                            .build()
            );
        }
    }

    /**
     * A new refresh token is always signed from the given access token with the configured refresh
     * lifetime, whatever refresh token or reUse value is passed.
     */
    @Override
    public VxJwtRefreshTokenModel refresh(String accessToken, String refreshToken, Claims claims, VxJwtAuthenticationProperties properties, boolean reUse) {
        String newRefreshToken = this.createRefreshToken(null
                , accessToken
                , properties
                , properties.getRefreshValidSeconds()
                , false
        );

        VxJwtRefreshTokenModel token = new VxJwtRefreshTokenModel();
        token.setRefreshToken(newRefreshToken);
        token.setAccessToken(accessToken);

        return token;
    }

    @Override
    public void updatePayload(VxJwtAuthenticationProperties properties, String refreshToken, String accessToken) {
        // DO NOTHING
    }

    @Override
    public void remove(String refreshToken) {
        // DO NOTHING
    }

    @Override
    public List<VxJwtRefreshTokenModel> getTokenUsedList(List<String> refreshTokens) {
        // Nothing is stored, so no usage can be reported.
        return Collections.EMPTY_LIST;
    }
}
