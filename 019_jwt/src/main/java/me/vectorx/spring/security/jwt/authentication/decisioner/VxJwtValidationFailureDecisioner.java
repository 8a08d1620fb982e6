package me.vectorx.spring.security.jwt.authentication.decisioner;

/**
 * <pre>
 * JWT 토큰 정보가 없을때 JWT 토큰 validation 후 수행 논리를 결정하는 의사결정 인터페이스 클래스
 *  - 예)JWT 토큰 정보 없을때 익명 사용자 처리 수행.
 *  - 클래스 상속으로 다양하게 대응 가능
 * </pre>
 *
 *
 */
public interface VxJwtValidationFailureDecisioner {
	
	//========================================================================
	// Methods
	//========================================================================
	/**
	 * <pre>
	 * JWT 토큰 validation 이후 사용자가 결정하고 싶은 수행 논리를 추가하는 인터페이스 메소드
	 * @see me.vectorx.spring.security.jwt.authentication.decisioner.VxEmptyTokenJwtValidationFailureDecisioner
	 * </pre>
	 */
	boolean decide();

}
