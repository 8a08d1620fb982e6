/*
 * Decides whether a request URL targets a configured WebSocket endpoint, reading the endpoint list
 * from the application context on each call.
 */
package me.vectorx.spring.web.socket.utils;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.web.core.properties.VxWebProperties;
import me.vectorx.spring.web.core.utils.VxWebCoreUtils;

public abstract class VxWebSocketUtils {
    private VxWebSocketUtils() {
    }

    /**
     * 判断某个请求是不是一个 WebSocket 请求
     *
     * @param requestUrl 请求链接
     * @return 是否是 WebSocket 请求
     */
    public static boolean isWebSocketRequestUrl(String requestUrl) {
        VxWebProperties webProperties = VxApplicationContextProvider.getBean(VxWebProperties.class);
        for (String url : webProperties.getWebsocketUrls()) {
            // 精确， 后面 * ， 前面 *
            if (VxWebCoreUtils.matchUrlAntPattern(requestUrl, url, url + "/**", "/**" + url)) {
                return true;
            }
        }
        return false;
    }
}
