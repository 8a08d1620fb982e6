/*
 * Enumerates the security response codes, each pairing a short code string with a Korean
 * user-facing message, and for the first ten constants a specific VxSecurityException subclass.
 * exception() turns a constant into a throwable. It builds the mapped subclass by reflection and
 * passes the constant itself to that subclass's constructor. When no class is mapped, it falls
 * back to a plain VxSecurityException. doThrow and doThrowWithData both go through exception(),
 * and the latter attaches a payload before throwing.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

import org.springframework.beans.BeanUtils;
import org.springframework.http.HttpStatus;
import org.springframework.util.ClassUtils;

/**
 * 시스템 API 응답코드 (Security)
 * <pre>
 *    String : code,
 *    String : 메시지,
 * </pre>
 */
public enum VxSecurityResponseCodes implements VxResponseCode<Object> {

    DUPLICATED_AUTHENTICATION            ("FS01", "중복 인증 처리된 요청입니다.", DuplicatedAuthenticationException.class),
    CANNOT_ANONYMOUS_ACCESS              ("FS02", "익명 인증은 허용되지 않습니다.", CannotAnonymousAccessException.class),
    NOT_MATCH_USER                       ("FS03", "존재하지 않는 사용자 입니다.", NotMatchUserException.class),
    NOT_ALLOWED_CONNECTION_REGION        ("FS04", "접속이 허용되지 않은 지역입니다.", NotAllowedConnectionRegionException.class),
    NOT_MATCH_PASSWORD                   ("FS05", "비밀번호가 일치하지 않습니다.", NotMatchPasswordException.class),
    DISABLED_USER                        ("FS06", "시스템을 사용할 수 없는 사용자입니다.", DisabledUserException.class),
    EXPIRED_USER                         ("FS07", "사용기간이 만료된 사용자입니다.", ExpiredUserException.class),
    CREDENTIALS_EXPIRED_USER             ("FS08", "비밀번호 변경이 필요합니다. 변경 이후 사용하시기 바랍니다.", CredentialsExpiredUserException.class),
    ACCOUNT_LOCKED_USER                  ("FS09", "계정이 잠금 상태입니다.", AccountLockedUserException.class),
    INVALID_AUTHENTICATION_REQUEST       ("FS0A", "유효하지 않은 인증 요청입니다.", InvalidAuthenticationRequestException.class),
    NOT_PERMITTED_REQUEST                ("FS0B", "허용되지 않은 요청입니다."),
    OVER_MAXIMUM_AHTNETICATION_USABLE_NUMBERS ("FS1B", "인증 허용 요청 수를 초과하였습니다."),
    NOT_ALLOWD_EMPTY_PASSWORD            ("FS0C", "비밀번호가 입력되지 않았습니다."),
    NOT_ALLOWD_PASSWORD                  ("FS1C", "허용되지 않은 패스워드입니다."),
    HAS_NOT_TO_EXECUTE_FUNCTION_AUTHORITIES ("FS0D", "해당 기능을 실행할 수 있는 권한이 없습니다."),
    HAS_NOT_AUTHENTICATION_REQUEST       ("FS0E", "인가되지 않은 요청입니다."),
    OVER_MAXINUM_REQUEST_AUTHENTICATION_KEY ("FS0F", "최대 인증 수를 초과하여 시도하였습니다."),
    INVALID_AUTHENTICATION_KEY           ("FS0G", "유효하지 않은 인증 키입니다."),
    EXPIRED_AUTHENTICATION_KEY           ("FS0H", "만료된 인증 키입니다."),
    EXPIRED_AUTHENTICATION               ("FS10", "인증 정보가 만료되었습니다."),
    CANNOT_CREATE_AUTHENTICATION_TOKEN   ("FS11", "인증 토큰을 발행할 수 없습니다."),
    FAIL_ID_PASSWORD_AUTHENTICATION      ("FS99", "아이디 또는 패스워드가 일치하지 않습니다."),

    SYSTEM_ERROR                         ("FSFF", "시스템 오류입니다.");

    ;

    private String code;
    private String message;
    /**
     * Null for constants built with the two-argument constructor; exception() uses that null to
     * choose the generic VxSecurityException.
     */
    private Class<? extends VxSecurityException> exceptionClass;

    VxSecurityResponseCodes(String code, String message) {
        this.code = code;
        this.message = message;
        this.exceptionClass = null;
    }

    VxSecurityResponseCodes(String code, String message, Class<? extends VxSecurityException> exceptionClass) {
        this.code = code;
        this.message = message;
        this.exceptionClass = exceptionClass;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * Fixed at 401 for every constant, SYSTEM_ERROR included, so the status alone does not
     * separate a system error from an authentication failure.
     */
    @Override
    public Integer httpStatusCode() {
        return HttpStatus.UNAUTHORIZED.value();
    }

    @Override
    public void doThrow() {
        throw exception();
    }

    @Override
    public void doThrowWithData(Object data) {
        // exception() creates a new instance on each call, so the data is attached only to this
        // thrown object and never to a shared one.
        VxSecurityException e = exception();
        e.setData(data);
        throw e;
    }

    @Override
    public VxSecurityException exception() {
        if(exceptionClass != null) {
            // Looks up a public constructor taking a VxResponseCode and invokes it with this
            // constant; for example, DISABLED_USER yields a DisabledUserException carrying code
            // FS06. If the subclass lacks that constructor, the lookup returns null and
            // instantiation fails instead of reaching the fallback branch.
            return BeanUtils.instantiateClass(
                    ClassUtils.getConstructorIfAvailable(exceptionClass, VxResponseCode.class)
                    , this
            );
        }
        else {
            return new VxSecurityException(this);
        }
    }
}
