/*
 * Carries the client IP, process id, user key and refresh token of a WebSocket connection. from
 * reads them from the session's attribute map, and toMap writes them back under the same attribute
 * names. from starts a new check counter at zero each time, and toMap leaves the counter out, so a
 * round trip through the map resets it.
 */
package me.vectorx.spring.autoconfigure.security.duplication.websocket;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.web.socket.handlers.VxWebSocketClientInfo;

import org.springframework.web.socket.WebSocketSession;

@Data
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
public class AuthenticationWebSocketClientInfo extends VxWebSocketClientInfo {

    /**
     * Serves as both session attribute name and map key, so token updates written to the session
     * under it are picked up by later from calls.
     */
    public static final String REFRESH_TOKEN_ATTRIBUTES_NAME = "RefreshToken";

    private String refreshToken;
    private AtomicInteger checkNumber;

    public static AuthenticationWebSocketClientInfo from(WebSocketSession session) {
        return AuthenticationWebSocketClientInfo.builder()
            .clientIp((String) session.getAttributes().get("ClientIp"))
            .procId((String) session.getAttributes().get("ProcId"))
            .userKey((String) session.getAttributes().get("UserKey"))
            .refreshToken((String) session.getAttributes().get(REFRESH_TOKEN_ATTRIBUTES_NAME))
            .checkNumber(new AtomicInteger())
            .build();
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("ClientIp", getClientIp());
        map.put("ProcId", getProcId());
        map.put("UserKey", getUserKey());
        map.put(REFRESH_TOKEN_ATTRIBUTES_NAME, getRefreshToken());
        return map;
    }
}
