/*
 * Adds a channel-code header derived from JWT claims that an earlier filter stored in the exchange
 * attributes. When no claims are present, the request passes through unchanged. Otherwise the
 * value comes from the config's extractor function, or from the token subject when none is set.
 * The base class then writes both the header and the exchange attribute.
 */
package me.vectorx.spring.cloud.gateway.filter.factory;

import io.jsonwebtoken.Claims;

import java.util.function.Function;

import lombok.Data;

import org.springframework.cloud.gateway.filter.GatewayFilter;
import org.springframework.cloud.gateway.filter.factory.AddRequestHeaderGatewayFilterFactory;
import org.springframework.core.Ordered;

public class JwtTokenAddRequestHeaderGatewayFilterFactory extends AbstractAddChannelCodeHeaderGatewayFilterFactory<JwtTokenAddRequestHeaderGatewayFilterFactory.Config> implements Ordered {

    public JwtTokenAddRequestHeaderGatewayFilterFactory(AddRequestHeaderGatewayFilterFactory addRequestHeaderGatewayFilterFactory) {
        super(Config.class, addRequestHeaderGatewayFilterFactory);
    }

    @Override
    public GatewayFilter apply(Config config) {
        return (exchange, chain) -> {
            Claims claims = exchange.getAttribute(AbstractJwtAuthenticationGatewayFilterFactory.JWT_TOKEN_CLAIM_KEY);
            if (claims == null) {
                return chain.filter(exchange);
            }
            // With no extractor and a subject of u42, the header channel-code: u42 is added; a
            // null or empty result adds nothing.
            return super.apply(config, config.headerValueExtractor == null ? claims.getSubject() : config.headerValueExtractor.apply(claims)).filter(exchange, chain);
        };
    }

    @Data
    public static class Config extends AbstractAddChannelCodeHeaderGatewayFilterFactory.Config {
        /**
         * Optional; when null, the claims subject is used as the header value.
         */
        private Function<Claims, String> headerValueExtractor;
    }

    @Override
    public int getOrder() {
        // Returns 110, above the parse factory's 101; the claims this filter reads exist only if
        // the parse filter has already run on the exchange.
        return 110;
    }
}
