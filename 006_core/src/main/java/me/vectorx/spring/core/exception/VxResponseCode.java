/*
 * Contract for response codes: implementers supply a code and message, and default methods derive
 * success, HTTP status and exceptions from them. The exception helpers all create VxCoreException
 * carrying this code, and the doThrow methods throw that result.
 */
package me.vectorx.spring.core.exception;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public interface VxResponseCode<T> {
	
	Logger logger = LoggerFactory.getLogger(VxResponseCode.class);
	
	String getCode();
	
	String getMessage();
	
	public default Integer httpStatusCode() {
		
		// Resolution order: no Spring Environment gives 500, a set
		// vx.mvc.rest.default-error-status-code property gives its value, otherwise 200; any
		// lookup failure is logged and also gives 200.
		try {
			Environment env = VxApplicationContextProvider.getEnvironment();
			if (env == null) {
				return 500;
			} else {
				Integer propStatusCode = env.getProperty("vx.mvc.rest.default-error-status-code", Integer.class);
				if (propStatusCode != null) {
					return propStatusCode;
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return 200;
	}
	
	public default String messageCode() {
		return null;
	}
	
	public default String[] messageArguments() {
		return null;
	}
	
	public default boolean isSuccess() {
		return VxCoreResponseCodes.SUCCESS.getCode().equals(getCode());
	}
	
	public default VxException exception() {
		return new VxCoreException(this);
	}
	
	public default VxException exception(Object... messageArgs) {
		return new VxCoreException(this, getMessage(), messageArgs);
	}
	
	public default VxException exception(String messsage, Object... messageArgs) {
		return new VxCoreException(this, messsage, messageArgs);
	}
	
	public default VxException exception(Throwable cause) {
    return new VxCoreException(this, cause);
  }
	
	public default VxException exception(String message, Throwable cause) {
		// The empty argument array means getMessage returns message without MessageFormat
		// formatting.
		return new VxCoreException(this, message, cause, new Object[0]);
	}
	
	public default void doThrow() {
		throw exception();
	}
	
	public default void doThrowWithData(Object data) {
		// exception() leaves data unset, so the given object becomes the exception's only payload.
		VxException e = exception();
		e.setData(data);
		throw e;
	}
	
	public default T getBody() {
		return null;
	}

}
