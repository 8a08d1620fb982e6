/*
 * Builds the default list of exception-to-message pairs. It maps common runtime, SQL and
 * data-access exceptions to fixed messages and ends with Exception as a catch-all. Entries named
 * by a string are added only when that class can be loaded, so the optional libraries need not be
 * on the classpath. Subclasses can reuse the protected helpers to add entries, including ones
 * whose text comes from a formatter.
 */
package me.vectorx.spring.mvc.rest.error;

import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.core.utils.VxReflectionUtils;

public class VxBasicRestExceptionMessageHandler implements VxRestExceptionMessageHandler {

	@Override
	public List<VxExceptionMessageInfo> getExceptionMessageList() {

		List<VxExceptionMessageInfo> exceptionMessages = new ArrayList<>();

		addDynamicException(exceptionMessages, NullPointerException.class, "시스템 오류가 발생하였습니다.");
		addDynamicException(exceptionMessages, NumberFormatException.class, "시스템 오류가 발생하였습니다.");
		addDynamicException(exceptionMessages, "java.sql.SQLException", "데이터 접근 중 오류가 발생하였습니다.");
		addDynamicException(exceptionMessages, "org.apache.ibatis.exceptions.PersistenceException", "데이터 처리 중 오류가 발생하였습니다.");
		addDynamicException(exceptionMessages, "org.springframework.dao.DataAccessException", "데이터 처리 중 오류가 발생하였습니다.");
		addDynamicException(exceptionMessages, "org.springframework.dao.DuplicateKeyException", "중복된 데이터 입력 건입니다.");
		addDynamicException(exceptionMessages, "me.vectorx.spring.mvc.tobe.spring.core.resolve.MissingVxXApiParameterException", "유효하지 않은 요청입니다.");
		// Added last so that every more specific entry comes before this catch-all in the list.
		addDynamicException(exceptionMessages, Exception.class, "시스템 오류가 발생하였습니다.");

		return exceptionMessages;
	}

	protected void addDynamicException(List<VxExceptionMessageInfo> exceptionMessages, Class<? extends Exception> clazz, String message) {
		exceptionMessages.add(new VxExceptionMessageInfo(clazz, message));
	}


	protected void addDynamicException(List<VxExceptionMessageInfo> exceptionMessages, String className, String message) {
		// If the name resolves to a class that is not a Throwable, asSubclass throws
		// ClassCastException.
		if(VxReflectionUtils.getClass(className) != null)
			exceptionMessages.add(new VxExceptionMessageInfo(VxReflectionUtils.getClass(className).asSubclass(Throwable.class), message));
	}

	protected void addDynamicException(List<VxExceptionMessageInfo> exceptionMessages, Class<? extends Exception> clazz, VxExceptionMessageInfo.MessageFormatter formatter) {
		exceptionMessages.add(new VxExceptionMessageInfo(clazz, formatter));
	}

}
