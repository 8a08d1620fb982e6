/*
 * Gates WebSocket handshakes on servlet requests by reading one request parameter, named by the
 * configured key, that carries an encrypted JSON object. The payload is decrypted with the secret
 * key, and its entries are copied into the handshake attributes together with the client IP.
 * Spring's session interceptor then runs, and any failure aborts the handshake with the
 * handshake-failure response code.
 */
package me.vectorx.spring.web.socket.interceptors;

import java.util.Map;

import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.web.core.exception.VxWebResponseCodes;
import me.vectorx.spring.web.core.utils.VxWebCoreUtils;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.support.HttpSessionHandshakeInterceptor;

public class VxEncryptedHttpSessionHandshakeInterceptor extends HttpSessionHandshakeInterceptor {

    /**
     * Name of the request parameter that holds the encrypted payload.
     */
    private String parameterKey;
    private String secretKey;

    public VxEncryptedHttpSessionHandshakeInterceptor(String parameterKey, String secretKey) {
        this.parameterKey = parameterKey;
        this.secretKey = secretKey;
    }

    public static final String CLIENT_IP_ATTRIBUTES_NAME = "ClientIp";

    @Override
    public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
                                   Map<String, Object> attributes) throws Exception {
        if (request instanceof ServletServerHttpRequest) {
            try {
                ServletServerHttpRequest servletRequest = (ServletServerHttpRequest) request;
                String paramStr = servletRequest.getServletRequest().getParameter(parameterKey);
                // 参数为加密后的 JSON，解密后放入握手属性
                Map<String, Object> paramMap = (Map<String, Object>) VxJsonUtils.deserialize(VxEncAesUtils.decryptForClient(paramStr, secretKey));
                // The client IP is put after the decrypted entries, so it replaces any decrypted
                // key named ClientIp.
                attributes.putAll(paramMap);
                attributes.put(CLIENT_IP_ATTRIBUTES_NAME, VxWebCoreUtils.getClientIp(request));
            } catch (Exception e) {
                // Any error in reading, decrypting, parsing or casting the payload becomes a
                // handshake failure instead of a refusal through returning false.
                throw VxWebResponseCodes.FAIL_HANDSHAKE_WEBSOCKET.exception(e);
            }
            return super.beforeHandshake(request, response, wsHandler, attributes);
        }
        // 不处理非 ServletServerHttpRequest 类型
        throw VxWebResponseCodes.FAIL_HANDSHAKE_WEBSOCKET.exception();
    }
}
