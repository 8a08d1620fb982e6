/*
 * Reads the current access, refresh and login tokens from a JWT processor's authentication store
 * and wraps them as HttpHeaders. The constructor captures the processor's store and properties
 * once. Each token getter then asks the store for the token under the key name configured in those
 * properties. Each header builder calls those getters, so the header name and the lookup key
 * always come from the same property.
 */
package me.vectorx.spring.security.jwt.authentication;

import java.util.Arrays;

import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtAuthenticationStore;

import org.springframework.http.HttpHeaders;

public class VxCurrentJwtInfo {

    private VxJwtAuthenticationStore authenticationStore;
    private VxJwtAuthenticationProperties properties;

    /**
     * Casts the processor's generic store and properties to the JWT types, so a processor holding
     * a non-JWT store or properties throws ClassCastException here.
     */
    public VxCurrentJwtInfo(VxJwtAuthenticationProcessor<? extends VxAuthenticationRequestToken, ? extends VxJwtAuthentication> processor) {

        this.authenticationStore = (VxJwtAuthenticationStore) processor.getAuthenticationStore();
        this.properties = (VxJwtAuthenticationProperties) processor.getAuthenticationProperties();

    }

    public String getAccessToken() {
        return this.authenticationStore.getToken(this.properties.getTokenKey());
    }

    public String getRefreshToken() {
        return this.authenticationStore.getToken(this.properties.getRefreshTokenKey());
    }

    public String getLoginToken() {
        return this.authenticationStore.getToken(this.properties.getLoginTokenKey());
    }

    public HttpHeaders getAccessTokenHeader() {
        HttpHeaders headers = new HttpHeaders();
        // The header holds a single-element list; a null token gives a list containing null rather
        // than an absent header.
        headers.put(this.properties.getTokenKey(), Arrays.asList(getAccessToken()));
        return headers;
    }

    public HttpHeaders getRefreshTokenHeader() {
        HttpHeaders headers = new HttpHeaders();
        headers.put(this.properties.getRefreshTokenKey(), Arrays.asList(getRefreshToken()));
        return headers;
    }

    /**
     * Both headers go into one map; if the two key properties name the same header, the second put
     * replaces the access token with the refresh token.
     */
    public HttpHeaders getAccessAndRefreshTokenHeader() {
        HttpHeaders headers = new HttpHeaders();
        headers.put(this.properties.getTokenKey(), Arrays.asList(getAccessToken()));
        headers.put(this.properties.getRefreshTokenKey(), Arrays.asList(getRefreshToken()));
        return headers;
    }

}
