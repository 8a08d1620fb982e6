/*
 * Rebuilds Spring's WebSocket handler mapping bean from the superclass and only raises its
 * priority, so WebSocket URLs are matched before almost every other handler mapping.
 */
package me.vectorx.spring.autoconfigure.web.websocket;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.lang.Nullable;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.socket.config.annotation.DelegatingWebSocketConfiguration;
import org.springframework.web.socket.server.support.WebSocketHandlerMapping;

@Configuration
public class VxDelegatingWebSocketConfiguration extends DelegatingWebSocketConfiguration {
    @Override
    @Bean
    public HandlerMapping webSocketHandlerMapping(@Nullable TaskScheduler defaultSockJsTaskScheduler) {
        // The cast expects the superclass to return a WebSocketHandlerMapping, since setOrder is
        // called on that type.
        WebSocketHandlerMapping handlerMapping = (WebSocketHandlerMapping) super.webSocketHandlerMapping(defaultSockJsTaskScheduler);
        // Lower order values come first, and HIGHEST_PRECEDENCE is Integer.MIN_VALUE, so adding
        // one leaves exactly one order value ahead of this mapping.
        handlerMapping.setOrder(Ordered.HIGHEST_PRECEDENCE + 1);
        return handlerMapping;
    }
}
