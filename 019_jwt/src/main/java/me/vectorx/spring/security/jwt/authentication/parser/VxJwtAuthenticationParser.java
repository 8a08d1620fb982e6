/*
 * Defines what a JWT parser offers: making tokens from an authentication, refreshing from existing
 * header and claims, parsing and checking tokens. It also has a factory that picks the
 * implementation from configuration.
 */
package me.vectorx.spring.security.jwt.authentication.parser;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwsHeader;

import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.utils.VxJwtUtils;

public interface VxJwtAuthenticationParser {
    String create(VxJwtAuthentication authentication);

    String refresh(JwsHeader<?> headers, Claims claims);

    VxJwtAuthentication parse(VxJwtUtils.HeaderClaims headerClaims);

    VxJwtUtils.HeaderClaims parse(String token, boolean includeExpiredToken);

    JwsHeader<?> parseHeader(String token);

    boolean isAuthenticatedToken(String token);

    /**
     * Encryption type NONE yields the default parser. Any other type yields the encrypted parser,
     * and useJws decides whether signed tokens are still accepted.
     */
    static VxJwtAuthenticationParser from(VxJwtAuthenticationProperties jwtAuthenticationProperties) {
        if (jwtAuthenticationProperties.getEncryption().getType() == VxJwtAuthenticationProperties.EncryptionType.NONE) {
            return new VxDefaultJwtAuthenticationParser(jwtAuthenticationProperties);
        }

        return new VxEncryptedJwtAuthenticationParser(jwtAuthenticationProperties, jwtAuthenticationProperties.getEncryption().isUseJws());
    }

}
