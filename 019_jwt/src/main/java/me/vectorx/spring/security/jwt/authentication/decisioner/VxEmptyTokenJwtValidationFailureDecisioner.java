package me.vectorx.spring.security.jwt.authentication.decisioner;

import me.vectorx.spring.security.authentication.request.token.AnonymousUserRequestToken;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;

/**
 * <pre>
 * JWT 토큰 정보 없을때 익명 사용자로 처리될 수 있도록 토큰 Validation 검증 논리를 처리하는 클래스
 * </pre>
 *
 *
 */
public class VxEmptyTokenJwtValidationFailureDecisioner<S extends VxAuthenticationRequestToken, R extends VxJwtAuthentication>
        implements VxJwtValidationFailureDecisioner {
    //========================================================================
    // Inner Fields
    //========================================================================
    /**
     * 사용자 인증 요청(AuthenticationRequest) 객체 유형별로 인증 처리를 프로세스 수행하는 Processor
     */
    private VxJwtAuthenticationProcessor<S, R> processor = null;

    //========================================================================
    // Constructors
    //========================================================================
    /**
     * <pre>
     * 사용자 인증 요청(AuthenticationRequest) 객체 유형별로 인증 처리를 프로세스 수행하는 Processor 를 입력받아 초기화 하는 생성자
     * </pre>
     */
    public VxEmptyTokenJwtValidationFailureDecisioner(VxJwtAuthenticationProcessor<S, R> processor){
        // decide() always passes this processor a new AnonymousUserRequestToken, ignores the
        // result and returns false. The processor is not checked when stored, so a null one only
        // fails once decide() runs.
        this.processor = processor;
    }

    //========================================================================
    // Methods
    //========================================================================
    /**
     * <pre>
     * (non-Javadoc)
     * @see me.vectorx.spring.security.jwt.authentication.decisioner.VxJwtValidationFailureDecisioner#decide()
     * 
     * 사용자 인증(Authentication) Processor 에 {@link AnonymousUserRequestToken} 을 처리
     *  - 결과는 받지 않음.
     *  - 익명 사용자 처리 완료되면 false 를 리턴함.
     * </pre>
     */
    @Override
    public boolean decide() {
        // 익명 사용자 인증 요청을 처리함 (결과는 사용하지 않음)
        this.processor.authenticate((S) new AnonymousUserRequestToken());
        // 모든 검증처리가 완료됨. 이때 return false 로 강제 수행
        return false;
    }
}
