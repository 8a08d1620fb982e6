package me.vectorx.spring.web.socket.client;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;

/**
 * Websocket Handler
 *     - 연결 실패시 처리, 메시지받기 실패시 처리, 연결이 끊길 시 처리애 대한 기본 로깅
 */
@Slf4j
public class VxWebSocketClientHandler implements WebSocketHandler {
	/**
	 * 소켓 연결 직후 호출됩니다.
	 * @param session 소켓 연결에 대한 세션 정보
	 */
	@Override
	public void afterConnectionEstablished(WebSocketSession session) throws Exception {
		log.info("afterConnectionEstablished : {}", session);

		// Sends a greeting on every successful handshake, so the server always receives this text
		// before anything else from the client.
		session.sendMessage(new TextMessage("client is connected.."));
	}

	/**
	 * 메시지를 받을 경우 호출됩니다.
	 * @param session 소켓 연결에 대한 세션 정보
	 * @param message 메시지 정보
	 */
	@Override
	public void handleMessage(WebSocketSession session, WebSocketMessage<?> message) throws Exception {
		log.info("receive message : {}, {}", session, message);
	}

	/**
	 * 소켓에서 오류가 생길 경우 호출됩니다.
	 * @param session 소켓 연결에 대한 세션 정보
	 * @param exception 소켓 연결 오류에 따른 예외 정보
	 */
	@Override
	public void handleTransportError(WebSocketSession session, Throwable exception) throws Exception {
		log.error("handleTransportError: {}, {}", session, exception);
	}

	/**
	 * 소켓이 닫힌 경우 호출됩니다.
	 * @param session 소켓 연결에 대한 세션 정보
	 * @param closeStatus 소켓 연결 종료 상태정보
	 */
	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus) throws Exception {
		// Every close is logged at error level, whatever the close status.
		log.error("afterConnectionClosed: {}, {}", session, closeStatus);
	}

	/**
	 * 소켓 메시지 전송 청크 지원 여부. 청크를 지원하지 않도록 설정함.
	 */
	@Override
	public boolean supportsPartialMessages() {
		// With false, the framework hands handleMessage only whole messages, never fragments of
		// one.
		return false;
	}
}
