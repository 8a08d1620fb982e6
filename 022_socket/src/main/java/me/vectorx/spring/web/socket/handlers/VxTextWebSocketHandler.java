/*
 * Base text handler that tracks open sessions in a static set shared by every subclass, adding
 * each session on connect and removing it on close. Incoming text is only logged unless a subclass
 * overrides handleTextMessage.
 */
package me.vectorx.spring.web.socket.handlers;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * 웹 소켓 핸들러
 *     - web socket 텍스트 메시지를 처리합니다.
 */
@Slf4j
public abstract class VxTextWebSocketHandler extends TextWebSocketHandler {
	/**
	 * Copy-on-write lets code iterate the set, for example to broadcast, while other threads add
	 * or remove sessions, because each iteration walks a snapshot.
	 */
	protected static final Set<WebSocketSession> CONNECTION_SESSIONS = new CopyOnWriteArraySet<>();

	@Override
	public void afterConnectionEstablished(WebSocketSession session) throws Exception {
		super.afterConnectionEstablished(session);

		CONNECTION_SESSIONS.add(session);
		log.info("websocket client{} connect : {}", session.getRemoteAddress(), session.getAttributes());
	}

	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
		log.info("close status : {}", status);
		super.afterConnectionClosed(session, status);

		// Without this removal, closed sessions would stay in the shared set.
		CONNECTION_SESSIONS.remove(session);
	}

	/**
	 * 실제 텍스트 메시지를 처리하는 작업
	 * @param session websocket / socks js 세션 객체
	 * @param message 전달받은 메시지
	 */
	@Override
	protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
		log.info("receive text message : {}", message);
	}
}
