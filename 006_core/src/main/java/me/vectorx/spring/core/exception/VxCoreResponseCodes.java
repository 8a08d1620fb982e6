/*
 * Core response codes, each pairing a short code with a user message and an HTTP status; SUCCESS's
 * code is the one every isSuccess check compares against.
 */
package me.vectorx.spring.core.exception;

public enum VxCoreResponseCodes implements VxResponseCode<Object> {

	SUCCESS("0000", "처리 완료", 200), 
	
	INVALID_REQUEST_VALUE("FC01", "잘못된 요청 파라메터입니다.", 400), 
	UNKNOWN_ERROR("FC02", "처리 중 오류가 발생하였습니다.", 500), 
	CANNOT_FOUND_RESOURCE("FC03", "리소스 또는 요청 객체를 찾을 수 없습니다.", 404), 
	METHOD_NOT_ALLOWED("FC04", "지원되지 않는 HTTP 메소드 요청입니다.", 405), 
	UNAUTHORIZED_REQUEST("FC05", "허가되지 않은 요청입니다.", 401), 
	EXPIRED_EMCRYPTION_KEY("FC06", "만료된 암호화 키 입니다.", 401), 
	
	;
	private String code;
	private String message;
	private Integer statusCode;

	/**
	 * Leaves statusCode null, so httpStatusCode uses the interface default; every constant listed
	 * above uses the three-argument form instead.
	 */
	VxCoreResponseCodes(String code, String message) {
		this.code = code;
		this.message = message;
	}

	VxCoreResponseCodes(String code, String message, int statusCode) {
		this.code = code;
		this.message = message;
		this.statusCode = statusCode;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Integer httpStatusCode() {
		if(statusCode != null) {
			return statusCode;
		} else {
			return VxResponseCode.super.httpStatusCode();
		}
	}
	
	public static boolean isSuccess(String code) {
	    // A null code compares unequal and yields false rather than throwing.
	    return SUCCESS.getCode().equals(code);
	}
	
	public static boolean isSuccess(VxResponseCode<?> responseCode) {
		// The argument must be non-null, since its getCode is called.
		return SUCCESS.getCode().equals(responseCode.getCode());
	}
}
