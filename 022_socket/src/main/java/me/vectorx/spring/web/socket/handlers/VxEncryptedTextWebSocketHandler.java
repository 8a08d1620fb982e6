/*
 * Decrypts each incoming text frame with a shared secret, parses it as a VxCommandMessage and
 * passes it to every listener whose command types include its commandType. On connect, a client
 * info object is built from the session and kept in a static map keyed by session. Dispatch reads
 * that map to give listeners their clientInfo, and close clears the entry; replies go out through
 * sendCommandMessage, encrypted with the same secret.
 */
package me.vectorx.spring.web.socket.handlers;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * VectorX 전용 web socket 핸들러
 *     - 암호화된 커맨드 메시지를 복호화하여, command type이 일치하는 VxCommandMessageListener에 전달합니다.
 */
@Slf4j
public abstract class VxEncryptedTextWebSocketHandler<T extends VxWebSocketClientInfo> extends TextWebSocketHandler {
	/**
	 * WebSocketSession 별 클라이언트 정보에 접근하기위한 인덱스입니다.
	 */
	protected static final Map<WebSocketSession, VxWebSocketClientInfo> CONNECTION_SESSIONS = new ConcurrentHashMap<>();

	/**
	 * 이벤트를 처리할 executor
	 */
	protected Executor executor;

	/**
	 * 메시지 이벤트 처리자
	 */
	protected VxCommandMessageListener<T>[] commandMessageListeners;

	/**
	 * 암호화 키
	 */
	protected String secret;

	/**
	 * secret both decrypts incoming frames and encrypts outgoing ones, so it must match the
	 * client's key; a null or empty listener array means messages are decrypted and logged but
	 * reach no one.
	 */
	@SafeVarargs
	protected VxEncryptedTextWebSocketHandler(Executor executor, String secret, VxCommandMessageListener<T>... commandMessageListeners) {
		this.executor = executor;
		this.commandMessageListeners = commandMessageListeners;
		this.secret = secret;
	}

	/**
	 * Called once per connection; the object it returns is what listeners later receive as
	 * clientInfo, so a subclass with its own T overrides it to build that type.
	 */
	protected T createClientInfo(WebSocketSession session) {
		return (T) VxWebSocketClientInfo.from(session);
	}

	@Override
	public void afterConnectionEstablished(WebSocketSession session) throws Exception {
		super.afterConnectionEstablished(session);


		// Stored before any message can arrive so that the lookup in handleTextMessage finds it;
		// the map is static, so it holds sessions of every handler instance.
		VxWebSocketClientInfo clientInfo = createClientInfo(session);
		CONNECTION_SESSIONS.put(session, clientInfo);

		log.info("websocket client{} connect : {}", session.getRemoteAddress(), session.getAttributes());
	}

	@Override
	protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
		super.handleTextMessage(session, message);

		// Every incoming frame must be encrypted with secret. A frame that does not decrypt (null)
		// is logged and ignored; if parsing fails, the exception leaves this method.
		final String decrypted = VxEncAesUtils.decryptForClient(message.getPayload(), secret);
		if (decrypted == null) {
			log.warn("client{} sent a message that cannot be decrypted", session.getRemoteAddress());
			return;
		}
		final VxCommandMessage commandMessage = VxJsonUtils.deserialize(
				decrypted, new TypeReference<VxCommandMessage>() {}
		);

		log.info("client{} text message / {}, {} : {}", session.getRemoteAddress(), commandMessage, message, session.getAttributes());

		// Each matching listener runs, in array order, not just the first: if two listeners both
		// list "Req_B", a message of type "Req_B" reaches both of them.
		if (commandMessageListeners != null && commandMessageListeners.length >= 1) {
			for(int i =0; i < commandMessageListeners.length; i++) {
				String[] types = commandMessageListeners[i].commandTypes();
				if(types != null && types.length >= 1 && ArrayUtils.contains(types, commandMessage.getCommandType())) {
					commandMessageListeners[i].action(session, (T) CONNECTION_SESSIONS.get(session), commandMessage);
				}
			}
		}
	}

	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
		log.info("close status : {}", status);
		super.afterConnectionClosed(session, status);
		// Removing the entry keeps the static map from filling with closed sessions.
		CONNECTION_SESSIONS.remove(session);
	}

	protected void sendCommandMessage(WebSocketSession session, VxCommandMessage commandMessage) {
		try {
			// Serialization, encryption or send failures are only logged, so the caller gets no
			// sign that the message was lost.
			session.sendMessage(new TextMessage(commandMessage.toEncryptedText(secret)));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
}
