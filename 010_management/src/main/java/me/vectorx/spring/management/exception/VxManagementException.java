/*
 * Base exception for the management module's errors, carrying a VxResponseCode with an optional
 * cause or message, all passed unchanged to VxException; VxManagementResponseCodes.exception()
 * returns this type for entries that name no exception class.
 */
package me.vectorx.spring.management.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

public class VxManagementException extends VxException {

	private static final long serialVersionUID = 1L;

	public VxManagementException(VxResponseCode<?> responseCode) {
		super(responseCode);
	}
	public VxManagementException(VxResponseCode<?> responseCode, Throwable cause) {
		super(responseCode, cause);
	}
	public VxManagementException(VxResponseCode<?> responseCode, String message) {
		super(responseCode, message);
	}
}
