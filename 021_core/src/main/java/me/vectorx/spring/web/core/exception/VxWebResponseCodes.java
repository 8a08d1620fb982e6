package me.vectorx.spring.web.core.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

/**
 * Web 관련 예외 응답 코드를 정의하는 열거형입니다.
 * <p>
 * 각 응답 코드는 코드, 메시지, 그리고 선택적인 HTTP 상태 코드로 구성됩니다.
 * <p>
 * 응답 코드는 'FW' 접두사로 시작하는 4자리 코드로 구성됩니다.
 */
@SuppressWarnings("SpellCheckingInspection")
public enum VxWebResponseCodes implements VxResponseCode<Object> {
    /**
     * 유효하지 않은 웹 요청일 때 사용합니다.
     */
    INVALID_WEB_REQUEST("FW01", "유효하지 않은 요청 정보입니다.", 400),

    /**
     * 웹 소켓 연결이 실패했을 때 사용합니다.
     */
    FAIL_HANDSHAKE_WEBSOCKET("FW02", "웹 소켓 연결이 실패되었습니다."),

    /**
     * 요청 파라메터를 찾을 수 없을 때 사용합니다.
     */
    CANNOT_FOUND_REQUEST_PARAMETER("FW03", "Request 파라메터를 찾을 수 없습니다. : {0}", 400),

    /**
     * 요청 파라메터가 유효하지 않을 때 사용합니다.
     */
    INVALID_WEB_REQUEST_PARAMETER("FW04", "유효하지 않은 요청 파라메터 정보입니다. : {0}", 400);

    private String code;
    private String message;
    /**
     * Boxed Integer so that null can mean no status was given to the constructor.
     */
    private Integer statusCode;

    /**
     * Leaves statusCode null, so FAIL_HANDSHAKE_WEBSOCKET reports the interface default status.
     */
    VxWebResponseCodes(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Used for codes with a fixed status, such as 400 for the request validation codes.
     */
    VxWebResponseCodes(String code, String message, int statusCode) {
        this.code = code;
        this.message = message;
        this.statusCode = statusCode;
    }

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public Integer httpStatusCode() {
        // 지정된 상태 코드가 없으면 인터페이스 기본값을 사용
        if (this.statusCode != null) {
            return this.statusCode;
        }
        return VxResponseCode.super.httpStatusCode();
    }
}
