/*
 * Exception type for the data module. Each constructor only forwards the response code, message,
 * cause and message arguments it receives to VxException, and VxDataResponseCodes.exception
 * creates its instances.
 */
package me.vectorx.spring.data.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

/**
 * JPA/JDBC 환경에서 발생하는 오류에 대한 ResponseCode를 지원하는 Xception 객체의 기본 Class
 * 
 *
 */
public class VxDataException extends VxException {

	private static final long serialVersionUID = 1L;

	/**
	 * Overload resolution picks this constructor whenever a lone Throwable follows the code, so a
	 * cause is not taken as a message argument.
	 */
	public VxDataException(VxResponseCode code, Throwable throwable) {
		super(code, throwable);
	}
	
	public VxDataException(VxResponseCode code, Object... messageArguments) {
		super(code, messageArguments);
	}
	
	public VxDataException(VxResponseCode responseCode, String message, Object... messageArguments) {
		super(responseCode, message, messageArguments);
	}
	
	public VxDataException(VxResponseCode responseCode, String message, Throwable cause, Object... messageArguments) {
		super(responseCode, message, cause, messageArguments);
	}
}
