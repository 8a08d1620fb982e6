/*
 * Configures WebSocket support in web applications when VxWebSocket is on the classpath, importing
 * the delegating WebSocket configuration and binding VxWebProperties. It supplies a Tomcat-based
 * handshake handler unless one is already defined. It also supplies a listener built from the web
 * properties and every VxWebSocketConfigurer bean.
 */
package me.vectorx.spring.autoconfigure.web;

import java.util.List;

import me.vectorx.spring.autoconfigure.web.websocket.VxDelegatingWebSocketConfiguration;
import me.vectorx.spring.web.core.properties.VxWebProperties;
import me.vectorx.spring.web.socket.VxWebSocket;
import me.vectorx.spring.web.socket.config.VxWebSocketApplicationListener;
import me.vectorx.spring.web.socket.config.VxWebSocketConfigurer;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.socket.server.HandshakeHandler;
import org.springframework.web.socket.server.standard.TomcatRequestUpgradeStrategy;
import org.springframework.web.socket.server.support.DefaultHandshakeHandler;

/**
 * VxWebSocketAutoConfiguration.java
 * WEB Application Socket AutoConfiguration
 */
@ConditionalOnClass({ VxWebSocket.class })
@EnableConfigurationProperties({VxWebProperties.class})
@Import({VxDelegatingWebSocketConfiguration.class})
@ConditionalOnWebApplication
public class VxWebSocketAutoConfiguration {

    /**
     * Tomcat 환경에서 사용할 HandshakeHandler.
     *
     * @return handshakeHandler
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnClass(name = "org.apache.catalina.startup.Tomcat")
    HandshakeHandler handshakeHandler() {
        // Only defined when the Tomcat startup class is on the classpath and no HandshakeHandler
        // bean exists. The Tomcat upgrade strategy performs the protocol switch on that container.
        return new DefaultHandshakeHandler(new TomcatRequestUpgradeStrategy());
    }

    /**
     * 등록된 web socket configurer 경로를 vx.web.websocket-urls 에 모읍니다.
     */
    @Bean
    VxWebSocketApplicationListener webSocketApplicationListener(VxWebProperties webProperties, List<VxWebSocketConfigurer> configurers) {
        // Has no condition of its own, so it is created whenever this configuration applies,
        // receiving the configurers as one injected list.
        return new VxWebSocketApplicationListener(webProperties, configurers);
    }

}
