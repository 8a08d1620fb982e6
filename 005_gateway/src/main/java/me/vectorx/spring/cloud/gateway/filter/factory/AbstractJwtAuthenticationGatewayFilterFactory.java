/*
 * Base for filter factories that read a JWT from a request cookie or header and verify it with a
 * configured secret. getToken picks the raw token, and parseClaim turns it into claims. parseClaim
 * returns null rather than throwing when no token is found or parsing fails. JWT_TOKEN_CLAIM_KEY
 * is the exchange attribute key that the subclasses use to share parsed claims.
 */
package me.vectorx.spring.cloud.gateway.filter.factory;

import io.jsonwebtoken.Claims;

import io.jsonwebtoken.Jwts;

import java.util.Arrays;
import java.util.List;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.gateway.filter.factory.AbstractGatewayFilterFactory;
import org.springframework.http.HttpCookie;
import org.springframework.web.server.ServerWebExchange;

public abstract class AbstractJwtAuthenticationGatewayFilterFactory<C> extends AbstractGatewayFilterFactory<C> {
    public static final String JWT_TOKEN_CLAIM_KEY = "JWT_TOKEN_CLAIM_ATTR_NAME";

    protected AbstractJwtAuthenticationGatewayFilterFactory(Class<C> configClass) {
        super(configClass);
    }

    /**
     * Lets a route give its config positionally; a shortcut of token, key, false fills headerName,
     * secret and includeCookie in that order.
     */
    public List<String> shortcutFieldOrder() {
        return Arrays.asList("headerName", "secret", "includeCookie");
    }

    protected Claims parseClaim(ServerWebExchange exchange, Config config) {
        String token = getToken(exchange, config);
        if (StringUtils.isEmpty(token)) {
            return null;
        }
        try {
            // Any failure, such as a bad signature, an expired token or malformed text, is
            // swallowed and gives null, so callers cannot tell an invalid token from a missing
            // one.
            return Jwts.parser()
                    .setSigningKey(config.getSecret())
                    .parseClaimsJws(token)
                    .getBody();
        } catch (Exception e) {
        }
        return null;
    }

    protected String getToken(ServerWebExchange exchange, Config config) {
        // The same name is used both as the cookie name and as the header name.
        List<HttpCookie> cookies = exchange.getRequest().getCookies().get(config.headerName);
        // The cookie wins over the header when includeCookie is true and the first cookie of that
        // name is non-empty; later cookies of the same name are ignored.
        if (config.includeCookie && cookies != null && cookies.size() > 0 && StringUtils.isNotEmpty(cookies.get(0).getValue())) {
            return cookies.get(0).getValue();
        }
        List<String> tokens = exchange.getRequest().getHeaders().get(config.headerName);
        // Only the first header value is read; an empty first value means no token, even if later
        // values exist.
        if (tokens != null && tokens.size() > 0 && StringUtils.isNotEmpty(tokens.get(0))) {
            return tokens.get(0);
        }
        return null;
    }

    @Data
    public static class Config {
        private String headerName;
        private String secret;
        /**
         * Cookies are checked by default unless a route sets this to false.
         */
        private boolean includeCookie = true;
    }
}
