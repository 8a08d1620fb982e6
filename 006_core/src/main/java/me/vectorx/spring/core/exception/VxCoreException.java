/*
 * Concrete exception type for the core module that passes every argument straight to VxException;
 * the exception() helpers on VxResponseCode build this class.
 */
package me.vectorx.spring.core.exception;

public class VxCoreException extends VxException {
	private static final long serialVersionUID = 1L;
	
	public VxCoreException(VxResponseCode<?> code) {
		super(code);
	}
	
	public VxCoreException(VxResponseCode<?> code, Throwable cause) {
		super(code, cause);
	}
	
	/**
	 * @param message 
	 * 기본 호출은 {@link java.text.MessageFormat#format(String, Object...)}에 의해 메시지가 포매팅된다.
	 */
	public VxCoreException(VxResponseCode<?> code, String message, Object... messageArguments) {
		super(code, message, messageArguments);
	}
	
	public VxCoreException(VxResponseCode<?> code, String message, Throwable cause, Object... messageArguments) {
		super(code, message, cause, messageArguments);
	}
	
	/**
	 * Takes a raw code string, so no HTTP status is stored and httpStatusCode falls back to the
	 * configured default.
	 */
	public VxCoreException(String code, String message, Object... messageArguments) {
		super(code, message, messageArguments);
	}

}
