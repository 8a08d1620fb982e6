/*
 * Registers a WebSocket endpoint at the path from the processor's realtimeDuplicationCheckUrl
 * property. Unless a handler is supplied, it uses a VxJwtAuthenticationWebSocketHandler built from
 * the processor and the secret key. SockJS support follows the realtime check type, and each
 * handshake passes through an interceptor created with the secret key.
 */
package me.vectorx.spring.autoconfigure.security.duplication.websocket;

import me.vectorx.spring.security.authentication.properties.AuthenticationRealTimeDuplicationCheckType;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;
import me.vectorx.spring.web.socket.config.VxWebSocketConfigurer;
import me.vectorx.spring.web.socket.interceptors.VxEncryptedHttpSessionHandshakeInterceptor;

import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.HandshakeInterceptor;

public class VxJwtAuthenticationWebSocketConfigurer extends VxWebSocketConfigurer {

    protected String secretKey;
    protected VxJwtAuthenticationProcessor processor;

    public VxJwtAuthenticationWebSocketConfigurer(VxJwtAuthenticationProcessor<?, ?> processor, String secretKey) {
        this(processor, secretKey, createDefaultWebSocketHandler(processor, secretKey));
    }

    public VxJwtAuthenticationWebSocketConfigurer(VxJwtAuthenticationProcessor<?, ?> processor, String secretKey
        , WebSocketHandler webSocketHandler) {

        // Only one endpoint path is registered. The path is read from the processor argument
        // because fields cannot be assigned before the super call.
        super(webSocketHandler, new String[]{ processor.getAuthenticationProperties().getRealtimeDuplicationCheckUrl() });

        this.secretKey = secretKey;
        this.processor = processor;
    }

    protected static WebSocketHandler createDefaultWebSocketHandler(VxJwtAuthenticationProcessor processor, String secretKey) {
        return new VxJwtAuthenticationWebSocketHandler(processor, secretKey);
    }

    protected boolean socketJs() {
        // Any other type, including null, gives false, since equals is called on the constant.
        return AuthenticationRealTimeDuplicationCheckType.SOCKET_JS
            .equals(processor.getAuthenticationProperties().getDuplicationRealtimeCheckType());
    }

    protected HandshakeInterceptor[] interceptors() {
        // A new interceptor is created on each call, each built with the configured secret key.
        return new HandshakeInterceptor[]{ new VxEncryptedHttpSessionHandshakeInterceptor("k", secretKey) };
    }
}
