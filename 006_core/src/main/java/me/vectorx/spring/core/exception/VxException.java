/*
 * Base runtime exception that also acts as a response code, so a thrown error can be answered with
 * its own code, message, HTTP status and data. Constructors copy the code and status from a
 * VxResponseCode or take a raw code string, and one takes only field validation errors. getCode,
 * httpStatusCode and getMessage fill gaps at read time: a missing code becomes UNKNOWN_ERROR's
 * code, a missing status goes to the interface default, and a message with arguments is formatted.
 */
package me.vectorx.spring.core.exception;

import java.text.MessageFormat;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.springframework.validation.FieldError;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public abstract class VxException extends RuntimeException implements VxResponseCode<Object> {
	
	private static final long serialVersionUID = 4614897497790089846L;
	@Override
	public String getCode() {
		// An empty or null code, as left by the FieldError constructor, reads as UNKNOWN_ERROR's
		// code.
		if(StringUtils.isEmpty(code)) {
			return VxCoreResponseCodes.UNKNOWN_ERROR.getCode();
		} else {
			return code;
		}
	}

	private String code;
	private List<FieldError> errs;
	private String message;
	private Object data;
	private Object[] messageArguments;
	private Integer statusCode;

	public VxException(VxResponseCode<?> code, Throwable cause) {
		super(code.getMessage(), cause);
		this.code = code.getCode();
		this.statusCode = code.httpStatusCode();
	}
	
	public VxException(VxResponseCode<?> code, Object... messageArguments) {
		super(code.getMessage());
		this.code = code.getCode();
		this.message = code.getMessage();
		this.messageArguments = messageArguments;
		this.statusCode = code.httpStatusCode();
	}
	
	public VxException(VxResponseCode<?> code, String message, Object... messageArguments) {
		super(message);
		this.code = code.getCode();
		this.message = message;
		this.messageArguments = messageArguments;
		this.statusCode = code.httpStatusCode();
		this.data = code.getBody();
	}
	
	public VxException(String code, String message, Object... messageArguments) {
		super(message);
		this.code = code;
		this.message = message;
		this.messageArguments = messageArguments;
	}
	
	public VxException(VxResponseCode<?> code, Throwable cause, Object... messageArguments) {
		super(code.getMessage(), cause);
		this.code = code.getCode();
		this.message = code.getMessage();
		this.messageArguments = messageArguments;
		this.statusCode = code.httpStatusCode();
		this.data = code.getBody();
	}
	
	public VxException(VxResponseCode<?> code, String message, Throwable cause, Object... messageArguments) {
		// The superclass gets the code's own message while the field keeps the caller's text,
		// which getMessage returns in preference.
		super(code.getMessage(), cause);
		this.code = code.getCode();
		this.message = message;
		this.messageArguments = messageArguments;
		this.statusCode = code.httpStatusCode();
		this.data = code.getBody();
	}
	
	public VxException(String code, String message, Throwable cause, Object... messageArguments) {
		super(message, cause);
		this.code = code;
		this.message = message;
		this.messageArguments = messageArguments;
	}
	
	/**
	 * Sets no code, message or status, so getCode reports UNKNOWN_ERROR and httpStatusCode uses
	 * the default.
	 */
	public VxException(List<FieldError> list) {
		this.errs = list;
	}

	@Override
	public Integer httpStatusCode() {
		if (statusCode != null) {
			return statusCode;
		} else {
			return VxResponseCode.super.httpStatusCode();
		}
	}
	
	@Override
	public String getMessage() {
		if(StringUtils.isNotEmpty(message)) {
			// Example: message "Bad value {0}" with arguments [5] returns "Bad value 5"; with no
			// arguments the text is returned as written, braces included.
			if(messageArguments != null && messageArguments.length > 0) {
				return MessageFormat.format(message, messageArguments);
			} else {
				return message;
			}
		} else {
			return super.getMessage();
		}
	}
	
	@Override
	public boolean isSuccess() {
		// Always false, even when the stored code equals SUCCESS's code.
		return false;
	}
}
