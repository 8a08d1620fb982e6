package me.vectorx.spring.web.socket.handlers;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;

/**
 * Command message model 객체
 *     - 항상 암호화된 커맨드 메시지 객체를 서버에 전달하도록 합니다.
 *     - JSON 형태의 페이로드 값 (Key, Value) 를 전송할 수 있기 때문에, command type에는 메시지 구분을 위한 식별자를 사용해야합니다.
 *     - 복잡한 Payload 전송을 위해 데이터 반환은 JSON으로 처리할 수 있지만, 가능한 객체 하나로 값을 표현해야 합니다.
 */
public class VxCommandMessage {
	/**
	 * 메시지 타입에 대한 구분자
	 *     - 예를들어 Req_RequestEntitygroup,
	 *               Res_ResponseEntitygroup
	 */
	@Getter
	@Setter
	private String commandType;

	/**
	 * 커맨드 페이로드 정보
	 */
	private Map<String, Object> payload = new HashMap<>();

	/**
	 * payload 값 설정 메소드
	 * @param key 페이로드 값 인덱스
	 * @param value 페이로드 값. JSON 문자(배열 포함)로도 전달 가능
	 */
	@JsonAnySetter
	public void setPayload(String key, Object value) {
		// Every JSON property other than commandType lands here. A repeated key overwrites the
		// earlier value.
		payload.put(key, value);
	}

	/**
	 * JSON payload map 반환 메소드
	 */
	@JsonAnyGetter
	public Map<String, Object> getPayload() {
		// Returns the live map, not a copy. Its entries are written as top-level JSON properties
		// next to commandType, not nested under a payload field.
		return payload;
	}

	/**
	 * 암호화 스트링으로 변환합니다.
	 * @param encyriptKey aes 암복호화 키값.
	 */
	public String toEncryptedText(String encyriptKey) throws IOException, Exception {
		// The message is serialized to JSON first, then encrypted. The receiver must decrypt with
		// the same key before parsing.
		return VxEncAesUtils.encryptForClient(VxJsonUtils.serialize(this), encyriptKey);
	}
}
