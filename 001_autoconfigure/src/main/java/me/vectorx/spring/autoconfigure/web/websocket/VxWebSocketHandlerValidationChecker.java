/*
 * Answers true for requests whose path is a WebSocket URL, and null for every other request.
 */
package me.vectorx.spring.autoconfigure.web.websocket;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.mvc.view.web.VxHandlerValidationChecker;
import me.vectorx.spring.web.socket.utils.VxWebSocketUtils;

public class VxWebSocketHandlerValidationChecker implements VxHandlerValidationChecker {
    @Override
    public Boolean validate(HttpServletRequest request) {
        if (VxWebSocketUtils.isWebSocketRequestUrl(VxWebUtils.getRequestPath(request))) {
            return true;
        }
        // Null, not false, gives no verdict for paths other than WebSocket ones.
        return null;
    }
}
