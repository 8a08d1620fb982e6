/*
 * Base for filter factories that add a channel-code request header. Subclasses compute the value
 * and call apply(config, value). The returned filter copies the value into the exchange attributes
 * under CHNNEL_CODE_KEY, where getChannelCode reads it back. It then hands the header write to the
 * injected AddRequestHeaderGatewayFilterFactory, using the header name from Config.
 */
package me.vectorx.spring.cloud.gateway.filter.factory;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.gateway.filter.GatewayFilter;
import org.springframework.cloud.gateway.filter.factory.AbstractGatewayFilterFactory;
import org.springframework.cloud.gateway.filter.factory.AbstractNameValueGatewayFilterFactory;
import org.springframework.cloud.gateway.filter.factory.AddRequestHeaderGatewayFilterFactory;
import org.springframework.web.server.ServerWebExchange;

public abstract class AbstractAddChannelCodeHeaderGatewayFilterFactory<C extends AbstractAddChannelCodeHeaderGatewayFilterFactory.Config> extends AbstractGatewayFilterFactory<C> {

    public static final String CHNNEL_CODE_KEY = "CHNNEL_CODE";

    private AddRequestHeaderGatewayFilterFactory addRequestHeaderGatewayFilterFactory;

    public AbstractAddChannelCodeHeaderGatewayFilterFactory(Class<C> configClass, AddRequestHeaderGatewayFilterFactory addRequestHeaderGatewayFilterFactory) {
        super(configClass);
        this.addRequestHeaderGatewayFilterFactory = addRequestHeaderGatewayFilterFactory;
    }

    protected GatewayFilter apply(C config, String channelCodeValue) {
        return (exchange, chain) -> {
            // A null or empty value skips both the attribute and the header, and the request
            // continues unchanged.
            if (StringUtils.isEmpty(channelCodeValue)) {
                return chain.filter(exchange);
            }
            AbstractNameValueGatewayFilterFactory.NameValueConfig nameValueConfig = new AbstractNameValueGatewayFilterFactory.NameValueConfig();
            nameValueConfig.setValue(channelCodeValue);
            nameValueConfig.setName(config.getHeaderName());
            // The attribute is set before the header filter runs, so later filters can read the
            // code without parsing headers.
            exchange.getAttributes().put(CHNNEL_CODE_KEY, nameValueConfig.getValue());
            // A new delegate filter is built for every request and run with the same exchange and
            // chain, so the request continues downstream.
            return addRequestHeaderGatewayFilterFactory.apply(nameValueConfig).filter(exchange, chain);
        };
    }

    @Data
    public static class Config {
        /**
         * Default header name, used when a route does not set one.
         */
        private String headerName = "channel-code";
    }

    /**
     * Returns null when no channel-code filter stored a value for this exchange.
     */
    public static String getChannelCode(ServerWebExchange exchange) {
        return exchange.getAttribute(CHNNEL_CODE_KEY);
    }
}
