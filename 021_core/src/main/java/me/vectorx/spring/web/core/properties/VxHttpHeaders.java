package me.vectorx.spring.web.core.properties;

/**
 * 표준 및 사용자 정의 HTTP 헤더 이름 상수를 정의하는 클래스입니다.
 * <p>
 * 표준 HTTP 헤더와 특정 프레임워크(예: Nexacro)에서 사용되는 커스텀 헤더를 포함합니다.
 */
public abstract class VxHttpHeaders {

    /**
     * AJAX 요청을 식별하는 표준 HTTP 헤더입니다.
     * <p>
     * 예: {@code X-Requested-With: XMLHttpRequest}
     */
    public static final String X_REQUEST_WITH = "X-Requested-With";

    /**
     * 보안 검증 키를 전달하기 위한 사용자 정의 헤더입니다.
     */
    public static final String X_SEC_VALID_KEY = "X-Sec-Valid-Key";

    /**
     * API 요청임을 식별하기 위한 사용자 정의 헤더입니다.
     */
    public static final String X_API_REQUEST = "X-Api-Request";

    /**
     * Nexacro 클라이언트에서 발생한 요청임을 식별하기 위한 헤더입니다.
     */
    public static final String X_NEXACRO_REQUEST = "X-Nexacro-Request";

    /**
     * 시스템 코드를 전송하기 위한 사용자 정의 헤더입니다.
     */
    public static final String X_SYS_CD = "X-Sys-Cd";

    /**
     * 트랜잭션 ID를 전송하기 위한 커스텀 헤더입니다.
     */
    public static final String X_TRAN_ID = "X-Tran-Id";

    /**
     * 클라이언트 디바이스 식별자를 전송하기 위한 커스텀 헤더입니다.
     */
    public static final String X_DEVICE_ID = "X-Device-Id";

    /**
     * 관리 화면에서 요청을 발생시킨 메뉴 ID를 전송하기 위한 커스텀 헤더입니다.
     * <p>
     * 예: {@code Menu-Id: PROD001}, {@code Menu-Id: USER002}
     */
    public static final String MANAGEMENT_MENU_ID = "Menu-Id";

    /**
     * 관리 화면에서 요청을 발생시킨 프로그램 ID를 전송하기 위한 커스텀 헤더입니다.
     * <p>
     * 예: {@code Program-Id: PROD001}, {@code Program-Id: USER002}
     */
    public static final String MANAGEMENT_PROGRAM_ID = "Program-Id";

    /**
     * 인스턴스 생성을 방지하기 위한 private 생성자입니다.
     */
    private VxHttpHeaders() {}

}
