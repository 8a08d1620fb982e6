/*
 * Keeps WebSocket endpoint paths out of wrapping, as judged by VxWebSocketUtils on the request
 * path.
 */
package me.vectorx.spring.mvc.filter.conditioner;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.web.socket.utils.VxWebSocketUtils;

public class VxWebSocketRequestApplicationWrapperConditioner implements
    VxApplicationWrapperConditioner {

  @Override
  public boolean supportsRequest(HttpServletRequest request) {
    // Both methods use the same path test, so a WebSocket path is opted out of request and
    // response wrapping alike.
    return !VxWebSocketUtils.isWebSocketRequestUrl(VxWebUtils.getRequestPath(request));
  }

  @Override
  public boolean supportsResponse(HttpServletRequest request, HttpServletResponse response) {
    return !VxWebSocketUtils.isWebSocketRequestUrl(VxWebUtils.getRequestPath(request));
  }
}
