/*
 * Lists the management module's response codes, each pairing a short code string with a
 * user-facing message. Callers raise an error by calling exception() on an entry, which builds
 * either a dedicated exception class named by the entry or a plain VxManagementException carrying
 * that entry as its response code.
 */
package me.vectorx.spring.management.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;

public enum VxManagementResponseCodes implements VxResponseCode<Object> {
	SUCCESS("0000", "처리 완료"),

	// Space Management 영역
	CANNOT_FOUND_RECORD("FM01", "데이터를 찾을 수 없습니다."),
	CANNOT_SAVE_RECORD("FM02", "데이터를 저장할 수 없습니다."),
	CANNOT_DELETE_RECORD("FM03", "데이터를 삭제할 수 없습니다."),
	ALREADY_HAS_RECORD("FM04", "동일한 데이터가 존재합니다."),

	// Transaction Approval 영역
	ALREADY_HAS_SAME_APPROVAL("FM10", "동일한 유형의 승인 요청 건이 존재합니다. 기존 승인 건을 취소하거나 처리 완료된 후 시도하시기 바랍니다."),
	/**
	 * The only entry built with the three-argument constructor, so it is the only one whose
	 * exception() yields a subclass.
	 */
	HAS_NOT_APPROVAL_AUTHORITY("FM11", "승인 권한이 없습니다.", NotHasApprovalAuthorityException.class),
	HAS_NOT_REMOVE_APPROVAL_ATHORITY("FM12", "삭제 권한이 없습니다."),
	CANNOT_FOUND_APPROVAL_DATA("FM13", "승인 정보를 찾을 수 없습니다."),
	ALREADY_COMPLETED_APPROVAL_DATA("FM14", "이미 처리 완료된 승인 정보입니다."),
	CANNOT_EDIT_APPROVAL_DATA("FM15", "승인 정보를 수정할 수 없습니다."),
	INVALID_APPROVAL_TYPE("FM16", "잘못된 승인 유형입니다."),
	BEFORE_APPROVAL_USER("FM17", "관리자 승인 후, 이용 가능합니다."),

	// Security Info Management 영역
	CANNOT_FOUND_AUTHORITY_DATA("FM20", "권한 정보를 찾을 수 없습니다."),
	CANNOT_FOUND_AUTHORITY_GROUP_DATA("FM21", "존재하지 않는 권한 그룹입니다."),
	CANNOT_DELETE_AUTHORITY_GROUP("FM22", "하위 권한 그룹이 존재하여, 삭제가 불가능합니다."),
	CANNOT_ADD_AUTHORITY_GROUP_USER_TYPE("FM23", "권한 그룹에 추가할 수 없는 사용자 유형입니다."),
	CANNOT_DELETE_COMMON_CODE("FM24", "하위 코드가 존재하여, 삭제가 불가능합니다."),
	CANNOT_UPDATE_PRIVATE_INFO("FM25", "개인 정보 변경은 불가능합니다."),

	// Menu Info Management 영역
	CANNOT_DELETE_MENU("FM30", "하위 메뉴가 존재하여, 삭제가 불가능합니다."),
	EXCEED_MAXIMUM_MENU_DEPTH("FM31", "최대 메뉴 깊이를 초과했습니다."),

	// Authentication Management
	INVALID_REQUEST_AUTHENTICATION("FM40", "허용되지 않은 인증 요청입니다."),
	DUPLICATED_AUTHENTICATION("FM41", "중복 인증 처리된 요청입니다."),
	ALLOWED_AUTHENTICATION_REQUEST_EXCEEDED("FM42", "인증 허용 요청 수를 초과하였습니다."),
	NOT_ALLOWED_EMPTY_OLD_PASSWORD("FM43", "기존 비밀번호는 필수로 입력되어야 합니다."),
	CANNOT_FOUND_USER("FM44", "사용자 정보를 찾을 수 없습니다."),
	CANNOT_UPDATE_SECEDED_USER("FM45", "탈퇴(삭제)된 사용자는 변경이 불가능합니다."),
	;

	private String code;
	private String message;
	/**
	 * Left null by the two-argument constructor; exception() uses that null to choose the default
	 * exception type.
	 */
	private Class<? extends VxException> exceptionClass;

	VxManagementResponseCodes(String code, String message) {
		this.code = code;
		this.message = message;
	}
	VxManagementResponseCodes(String code, String message, Class<? extends VxException> exceptionClass) {
		this.code = code;
		this.message = message;
		this.exceptionClass = exceptionClass;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * Entries built with the two-argument constructor get a new VxManagementException; entries
	 * naming a class get an instance of that class.
	 */
	@Override
	public VxException exception() {
		if(exceptionClass != null){
			// Looks up a public constructor taking exactly one VxResponseCode and invokes it with
			// this entry. The named class must declare that constructor, as
			// NotHasApprovalAuthorityException does through its VxResponseCode<?> parameter, which
			// erases to VxResponseCode.
			return BeanUtils.instantiateClass(ClassUtils.getConstructorIfAvailable(exceptionClass, VxResponseCode.class), this);
		}else{
			return new VxManagementException(this);
		}
	}
}
