package me.vectorx.spring.web.socket.handlers;

import org.springframework.web.socket.WebSocketSession;

/**
 * WebSocket으로 수신되는 메시지의 型에 따른 각각의 작업을 정의하는 이벤트 리스너입니다.
 *     - commandType() CommandMessage의 commmandType에 따른 구분을 합니다.
 *     where T extends VxWebSocketClientInfo
 */
public interface VxCommandMessageListener<T extends VxWebSocketClientInfo> {
	/**
	 * Command Type 메시지 형태
	 *     - 이벤트는 커맨드 타입의 정보에 따라서만 구분하 호출됩니다.
	 * @return commandType 리스너가 처리할 수 있어야 하는 command type 리스트
	 */
	String[] commandTypes();

	/**
	 * commandType이 일치하는 메시지를 받으면 호출됩니다.
	 * @param session websocket session
	 * @param clientInfo 웹소켓을 생성한(접속한) 클라이언트 타입
	 * @param commandMessage 수신한 커맨드 메시지
	 */
	void action(final WebSocketSession session, final T clientInfo, VxCommandMessage commandMessage);
}
