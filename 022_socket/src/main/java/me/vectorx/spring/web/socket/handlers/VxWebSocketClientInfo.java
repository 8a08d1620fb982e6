package me.vectorx.spring.web.socket.handlers;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.springframework.web.socket.WebSocketSession;

/**
 * 웹 클라이언트 정보
 *     - 서버에서 관리할 구조라면 클라이언트 정보가 필요하다.
 *     - 최초 웹소켓 연결 시, 웹소켓 세션에 포함된 클라이언트 접속 정보를 추출하는 작업
 */
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@SuperBuilder
@Getter
@Setter
public class VxWebSocketClientInfo {
	/**
	 * from reads the session attributes under these keys, so whatever fills the attributes must
	 * use exactly these names.
	 */
	public static final String CLIENT_IP_ATTRIBUTES_NAME = "ClientIp";
	public static final String PROC_ID_ATTRIBUTES_NAME = "ProcId";
	public static final String USER_KEY_ATTRIBUTES_NAME = "UserKey";

	/**
	 * 접속 IP
	 */
	private String clientIp;

	/**
	 * 사용자 식별 키
	 */
	private String userKey;

	/**
	 * 프로세스 식별 ID
	 */
	private String procId;


	public static VxWebSocketClientInfo from(WebSocketSession session) {
		// A missing attribute becomes a null field. A value that is not a String fails the cast
		// with ClassCastException.
		return VxWebSocketClientInfo.builder()
				.clientIp((String) session.getAttributes().get(CLIENT_IP_ATTRIBUTES_NAME))
				.procId((String) session.getAttributes().get(PROC_ID_ATTRIBUTES_NAME))
				.userKey((String) session.getAttributes().get(USER_KEY_ATTRIBUTES_NAME))
				.build();
	}


}
