/*
 * Parses the request's JWT through the base class and, when it verifies, stores the claims in the
 * exchange attributes under JWT_TOKEN_CLAIM_KEY for later filters. The request always continues
 * down the chain, so a missing or invalid token is not rejected here.
 */
package me.vectorx.spring.cloud.gateway.filter.factory;

import io.jsonwebtoken.Claims;

import org.springframework.cloud.gateway.filter.GatewayFilter;
import org.springframework.core.Ordered;

public class JwtTokenParseGatewayFilterFactory extends AbstractJwtAuthenticationGatewayFilterFactory<JwtTokenParseGatewayFilterFactory.Config> implements Ordered {

    public JwtTokenParseGatewayFilterFactory() {
        super(Config.class);
    }

    @Override
    public GatewayFilter apply(Config config) {
        return (exchange, chain) -> {
            Claims claims = parseClaim(exchange, config);
            // On failure the attribute is left untouched, so downstream filters see no claims.
            if (claims != null) {
                exchange.getAttributes().put(AbstractJwtAuthenticationGatewayFilterFactory.JWT_TOKEN_CLAIM_KEY, claims);
            }
            return chain.filter(exchange);
        };
    }

    public static class Config extends AbstractJwtAuthenticationGatewayFilterFactory.Config {
    }

    @Override
    public int getOrder() {
        return 101;
    }
}
