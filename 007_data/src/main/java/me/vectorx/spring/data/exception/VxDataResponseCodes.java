/*
 * Lists the data module's response codes, each a string code with a Korean message, and turns a
 * constant into a VxDataException through three exception overloads. Messages that contain {0} or
 * {1} expect positional values passed through exception(Object...).
 */
package me.vectorx.spring.data.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

/**
 * 데이터 처리 관련 Exception 지원을 위한 코드 값 목록 정의 클래스
 * 
 * 
 */
public enum VxDataResponseCodes implements VxResponseCode<Object> {
    /**
     * Codes are strings grouped by range: FD01–FD07 for general record and vendor errors,
     * FD10–FD12 for mapping and statements, FD13–FD15 for interfaces, FD16–FD2B for files, and
     * FD30–FD33 for the rest; FD2A and FD2B follow FD29. Nothing here checks that codes are
     * unique, so a new constant must pick an unused one.
     */
    CANNOT_FOUND_RECORD         ("FD01", "데이터를 찾을 수 없습니다."), 
    CANNOT_SAVE_RECORD          ("FD02", "데이터 저장 중 오류가 발생하였습니다."), 
    CANNOT_DELETE_RECORD        ("FD03", "데이터 삭제 중 오류가 발생하였습니다."), 
    ALREADY_HAS_RECORD          ("FD04", "이미 존재하는 정보입니다."), 
    NOT_SUPPORTTED_DATABASE_VENDOR ("FD05", "지원하지 않는 데이터베이스 공급자입니다."),
    DATA_ACCESS_ERROR           ("FD06", "데이터 처리 중 오류가 발생하였습니다."),
    NOT_SUPPORTED_PAGINATION_VENDOR ("FD07", "페이징 기능을 제공하지 않는 데이터베이스 공급자입니다."),
    
    INVALID_TABLE_MAPPING_INFO ("FD10", "잘못된 테이블 엔터티 매핑 정보입니다."),
    DUPLICATED_TABLE_MAPPING_INFO ("FD11", "이미 존재하는 테이블 엔터티 매핑 정보입니다. : {0}, {1}"),
    
    INVALID_STATEMENT_METHOD    ("FD12", "잘못된 Statement 메소드 정보입니다."),    
    
    NOT_ALLOWED_INTERFACE             ("FD13", "허용되지 않은 인터페이스 호출 정보입니다."), 
    CANNOT_FOUND_INTEFACE             ("FD14", "존재하지 않는 인터페이스 정보입니다."), 
    INVAILID_OUTBOUND_INTERFACE_PARAMETER ("FD15", "유효하지 않은 외부 인터페이스 인자 값 입니다. : {0}"), 

    INVAILID_FILE_GROUP_ID            ("FD16", "유효하지 않은 파일 그룹 아이디 값 입니다. : {0}"), 
    REQUIRED_FILE_GROUP_ID            ("FD17", "파일 그룹 아이디는 필수 값입니다."), 
    REQUIRED_FILE_ID                  ("FD18", "파일 아이디는 필수 값입니다."), 
    REQUIRED_FILE_RESOURCES           ("FD19", "리소스는 필수 값입니다."), 
    CANNOT_FOUND_METADATA_FILE        ("FD20", "파일 메타데이터 정보를 찾을 수 없습니다."), 
    REQUIRED_FILE_PATH                ("FD21", "파일 경로는 필수 값입니다."),
    CANNOT_FOUND_FILE                 ("FD22", "파일을 찾을 수 없습니다."),    
    COMPLETED_DELETE_FILE             ("FD23", "파일을 삭제했습니다."),
    FAIL_DOWNLOAD_FILE                ("FD24", "파일 다운로드를 실패했습니다."),
    FAIL_PREVIEW_CONVERT_FILE         ("FD25", "파일 미리보기 변환을 실패했습니다."),
    FAIL_TEXT_CONVERT_FILE            ("FD26", "파일 텍스트 변환을 실패했습니다."),
    FAIL_CONVERT_FILE                 ("FD27", "파일 변환을 실패했습니다."),
    CANNOT_WRITABLE_RSOURCE           ("FD28", "쓰기 작업을 수행할 수 없는 리소스입니다."), 
    INVALID_RESOURCE_OBJECT           ("FD29", "유효하지 않은 리소스입니다."),
    FAIL_UPLOAD_FILE                  ("FD2A", "파일 업로드 중 오류가 발생하였습니다."), 
    CANNOT_DOWNLOAD_RESOURCE_TYPE     ("FD2B", "다운로드 받을 수 없는 리소스 유형입니다."),
    
    EXTERNAL_INTERFACE_ERROR       ("FD30", "외부 인터페이스 통신간 오류가 발생하였습니다."), 
    OVERFLOW_UPLOAD_FILE_SIZE_LIMIT ("FD31", "허용된 업로드 용량을 초과하였습니다."), 
    INVALID_DATA_ACCESS_STATEMENT ("FD32", "허용되지 않은 데이터 접근 구문입니다."),
    NOT_SUPPORTED_FILE_TYPE ("FD33", "지원하지 않는 파일 형식입니다."),
    /**
     * This lone semicolon ends the constant list, so new constants go above it with a trailing
     * comma.
     */
    ;

    /**
     * 응답코드 값
     */
    private String code;
    /**
     * 메시지 정보 값
     */
    private String message;

    private VxDataResponseCodes(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

	@Override
	public VxException exception(Object... messageArguments) {
		return new VxDataException(this, messageArguments);
	}

	/**
	 * The explicit empty array binds this call to the constructor taking message, cause and
	 * arguments without varargs expansion, and it passes no message arguments.
	 */
	@Override
	public VxException exception(String message, Throwable cause) {
		return new VxDataException(this, message, cause, new Object[0]);
	}

	/**
	 * Resolves to the (code, Throwable) constructor, so the cause stays the cause instead of
	 * becoming a message argument.
	 */
	@Override
	public VxException exception(Throwable cause) {
		return new VxDataException(this, cause);
	}
    
}
