/*
 * Handles REFRESH_TOKEN_UPDATED command messages by copying the token from the message payload
 * into both the client info object and the WebSocket session attributes, so the two stay in step.
 */
package me.vectorx.spring.autoconfigure.security.duplication.websocket;

import me.vectorx.spring.web.socket.handlers.VxCommandMessage;
import me.vectorx.spring.web.socket.handlers.VxCommandMessageListener;

import org.springframework.web.socket.WebSocketSession;

public class RefreshTokenUpdatedCommandMessageListener implements VxCommandMessageListener<AuthenticationWebSocketClientInfo> {

    public static final String REFRESH_TOKEN_UPDATED_COMMAND = "REFRESH_TOKEN_UPDATED";

    public String[] commandTypes() {
        return new String[]{ REFRESH_TOKEN_UPDATED_COMMAND };
    }

    @Override
    public void action(WebSocketSession session, AuthenticationWebSocketClientInfo clientInfo, VxCommandMessage message) {

        // A payload without this entry stores null in both places.
        String refreshToken = (String)message.getPayload().get("RefreshToken");

        clientInfo.setRefreshToken(refreshToken);

        session.getAttributes().put(AuthenticationWebSocketClientInfo.REFRESH_TOKEN_ATTRIBUTES_NAME, refreshToken);
    }
}
