package me.vectorx.spring.web.socket.client;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import lombok.experimental.UtilityClass;

import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.WebSocketClient;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.sockjs.client.SockJsClient;
import org.springframework.web.socket.sockjs.client.Transport;
import org.springframework.web.socket.sockjs.client.WebSocketTransport;

/**
 * Web socket client 지원 유틸리티
 *     - Web Socket 제공
 *     - SockJs 제공
 */
@UtilityClass
public final class VxWebSocketClientSupport {
	/**
	 * Web Socket으로 연결합니다.
	 * 컨넥션 핸들러는 반드시 필요합니다. 예제로서 기본제공되는 {@code VxWebSocketClientHandler}를 넣으시면됩니다.
	 * <pre>
	 *     {@code
	 *       VxWebSocketClientSupport.connectWebSocket(uri, new VxWebSocketClientHandler());
	 *     }
	 * </pre>
	 * @param uri 연결 대상 URL. Web Protocol 포함되어 있어야 합니다.
	 * @param webSocketConnectHandler 웹소켓 연결 핸들러. 소켓 연결의 상태처리를 전담합니다.
	 * @return 비동기 연결 핸들러. 연결 완료 시 처리를 Callback을 통해 수행합니다.
	 * @throws URISyntaxException uri에 대한 URI 변환 실패시 에러 정보
	 */
	public static ListenableFuture<WebSocketSession> connectWebSocket(String uri, WebSocketHandler webSocketConnectHandler) throws URISyntaxException {
		// A new client is built on each call; nothing is shared between connections.
		final WebSocketClient client = new StandardWebSocketClient();
		// Null headers mean the handshake carries no extra HTTP headers. The URI string needs its
		// scheme; a malformed one throws URISyntaxException before any connection is attempted.
		return client.doHandshake(webSocketConnectHandler, null, new URI(uri));
	}

	/**
	 * Uses the default handler, which only logs and sends a greeting.
	 */
	public static ListenableFuture<WebSocketSession> connectWebSocket(String uri) throws URISyntaxException {
		return connectWebSocket(uri, new VxWebSocketClientHandler());
	}

	/**
	 * 환경에 따라 web socket 연결을 지원하지 않을 수 있음.
	 * 이 경우 web socket을 Fallback 하여 처리함
	 * 전달된 transport 목록이 비어 있으면 기본 WebSocketTransport를 사용합니다.
	 */
	public static ListenableFuture<WebSocketSession> connectSockJs(String uri, WebSocketHandler webSocketConnectHandler, List<Transport> fallBackTransports) throws URISyntaxException {
		// Null and empty lists are treated the same. Both get a new one-element list holding a
		// plain WebSocketTransport, so the caller's list is never modified.
		if (fallBackTransports == null || fallBackTransports.size() < 1) {
			fallBackTransports = new ArrayList<>(1);
			fallBackTransports.add(new WebSocketTransport(new StandardWebSocketClient()));
		}

		// SockJsClient tries the transports in list order, so put the preferred one first.
		final SockJsClient sockjsClient = new SockJsClient(fallBackTransports);
		return sockjsClient.doHandshake(webSocketConnectHandler, null, new URI(uri));
	}

	public static ListenableFuture<WebSocketSession> connectSockJs(String uri, WebSocketHandler webSocketConnectHandler) throws URISyntaxException {
		return connectSockJs(uri, webSocketConnectHandler, null);
	}

	public static ListenableFuture<WebSocketSession> connectSockJs(String uri, List<Transport> fallbackTransports) throws URISyntaxException {
		return connectSockJs(uri, new VxWebSocketClientHandler(), fallbackTransports);
	}

	/**
	 * Default handler plus the single WebSocket transport.
	 */
	public static ListenableFuture<WebSocketSession> connectSockJs(String uri) throws URISyntaxException {
		return connectSockJs(uri, new VxWebSocketClientHandler(), null);
	}
}
