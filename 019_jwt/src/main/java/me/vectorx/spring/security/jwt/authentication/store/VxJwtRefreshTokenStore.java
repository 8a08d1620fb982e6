/*
 * Contract for the refresh-token backends the JWT store uses: creation, lookup, rotation, payload
 * update, removal and listing of refresh tokens; creation and lookup default to null, so a backend
 * may leave them out.
 */
package me.vectorx.spring.security.jwt.authentication.store;

import com.devskiller.friendly_id.FriendlyId;

import io.jsonwebtoken.Claims;

import java.util.List;
import java.util.UUID;

import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.authentication.provider.VxJwtRefreshTokenModel;

public interface VxJwtRefreshTokenStore {

    /**
     * A null result makes the caller store no refresh or login token.
     */
    default public String createRefreshToken(VxJwtAuthentication authentication, String accessToken, VxJwtAuthenticationProperties properties, Long validSeconds, boolean checkDuplication) {
        return null;
    }

    default public VxJwtRefreshTokenModel get(String accessToken, String refreshToken, VxJwtAuthenticationProperties properties, boolean checkDuplication) {
        return null;
    }

    /**
     * The key is the current epoch milliseconds followed by the FriendlyId form of a random UUID.
     */
    default String createTokenKey() {
        return System.currentTimeMillis() + FriendlyId.toFriendlyId(UUID.randomUUID());
    }

    VxJwtRefreshTokenModel refresh(String accessToken, String refreshToken, Claims claims, VxJwtAuthenticationProperties properties, boolean reUse);
    void updatePayload(VxJwtAuthenticationProperties properties, String refreshToken, String accessToken);
    void remove(String refreshToken);
    List<VxJwtRefreshTokenModel> getTokenUsedList(List<String> refreshTokens);

    /**
     * Housekeeping hook that does nothing by default.
     */
    default void removeExpiredTokens() {}
}
