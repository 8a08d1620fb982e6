/*
 * Registers the two JWT gateway filter factories as Spring beans. Each is created only when its
 * own property under vx.cloud.gateway.filter.authentication is exactly true and no bean of that
 * type already exists. The header-adding factory receives the container's
 * AddRequestHeaderGatewayFilterFactory and uses it to write the header.
 */
package me.vectorx.spring.cloud.gateway.config;

import me.vectorx.spring.cloud.gateway.filter.factory.JwtTokenAddRequestHeaderGatewayFilterFactory;
import me.vectorx.spring.cloud.gateway.filter.factory.JwtTokenParseGatewayFilterFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cloud.gateway.filter.factory.AddRequestHeaderGatewayFilterFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class VxGatewayFilterConfiguration {

    /**
     * An absent property, or any value other than true, leaves this factory unregistered. The
     * add-header factory reads the claims that this factory's filter stores in the exchange.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "vx.cloud.gateway.filter.authentication.jwt-token-parse", havingValue = "true")
    JwtTokenParseGatewayFilterFactory jwtTokenParseGatewayFilterFactory() {
        return new JwtTokenParseGatewayFilterFactory();
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "vx.cloud.gateway.filter.authentication.jwt-add-channel-code", havingValue = "true")
    JwtTokenAddRequestHeaderGatewayFilterFactory jwtTokenAddRequestHeaderGatewayFilterFactory(AddRequestHeaderGatewayFilterFactory addRequestHeaderGatewayFilterFactory) {
        return new JwtTokenAddRequestHeaderGatewayFilterFactory(addRequestHeaderGatewayFilterFactory);
    }
}
