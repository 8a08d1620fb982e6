package me.vectorx.spring.security.authentication;

import javax.validation.constraints.NotNull;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.authentication.checker.VxAuthenticationChecker;
import me.vectorx.spring.security.authentication.authentication.checker.VxAuthenticationKeyChecker;
import me.vectorx.spring.security.authentication.authority.VxAuthenticationAuthorityChecker;
import me.vectorx.spring.security.authentication.listener.VxAuthenticationListener;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationPropertiesProvider;
import me.vectorx.spring.security.authentication.request.VxAuthenticationRequestTokenChecker;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.store.VxAuthenticationStore;
import me.vectorx.spring.security.authentication.store.VxSessionAuthenticationStore;
import me.vectorx.spring.security.authentication.user.VxUserDetailProvider;
import me.vectorx.spring.security.authentication.user.checker.VxDefaultUserDetailChecker;
import me.vectorx.spring.security.authentication.user.checker.VxUserDetailChecker;
import me.vectorx.spring.security.authentication.validation.VxClientValidator;
import me.vectorx.spring.security.authentication.validation.VxClientValidatorFactory;

/**
 * 인증 Configurer
 * @param <S> 요청 Token 유형
 * @param <R> 인증 결과 유형
 */
public interface VxAuthenticationConfigurer<S extends VxAuthenticationRequestToken, R extends VxAuthentication> {
	/**
	 * 인증 속성 설정
	 * @param processor 인증 Processor
	 * @return 인증 속성
	 */
	@NotNull
	default VxAuthenticationProperties authenticationProperties(VxAuthenticationProcessor<S, R> processor) {
		// Returns a fresh properties object on every call, so processors never share one default
		// instance. Override this to supply real settings.
		return new VxAuthenticationProperties();
	};

	/**
	 * 요청 Token 검증자 설정 
	 * @param processor 인증 Processor
	 * @return 요청 Token 검증자
	 */
	default VxAuthenticationRequestTokenChecker<S> requestTokenChecker(VxAuthenticationProcessor<S, R> processor) {return new VxAuthenticationRequestTokenChecker<S>() {};}
	/**
	 * 사용자상세 Provider 설정
	 * @param processor 인증 Processor
	 * @return 사용자상세 Provider
	 */
	@NotNull
	default VxUserDetailProvider<S, R> userDetailProvider(VxAuthenticationProcessor<S, R> processor) {return null;}

	/**
	 * 사용자상세 검증자 설정
	 * @param processor 인증 Processor
	 * @return 사용자상세 검증자
	 */
	default VxUserDetailChecker<S> userDetailChecker(VxAuthenticationProcessor<S, R> processor) {return new VxDefaultUserDetailChecker<S>();};

	/**
	 * 인증 결과 검증자
	 * @param processor 인증 Processor 인증 Configuration
	 * @return 인증 결과 검증자
	 */
	default VxAuthenticationChecker<R> authenticationChecker(VxAuthenticationProcessor<S, R> processor) {return new VxAuthenticationChecker<R>() {};}

	/**
	 * 인증 결과 저장/조회자
	 * @param processor 인증 Processor 인증 Configuration
	 * @return 인증 결과 저장/조회자
	 */
	@NotNull
	default VxAuthenticationStore<R> authenticationStore(VxAuthenticationProcessor<S, R> processor) {return new VxSessionAuthenticationStore<>();};

	
	/**
	 * 인증 Listener
	 * @param processor 인증 Processor 인증 Configuration
	 * @return 인증 Listener
	 */
	default VxAuthenticationListener<S, R> authenticationListener(VxAuthenticationProcessor<S, R> processor) {return null;};
	/**
	 * 인증 제한 권한 검증자
	 * @return 인증 제한 권한 검증자 
	 */
	default VxAuthenticationAuthorityChecker<R> authenticationAuthorityChecker(VxAuthenticationProcessor<S, R> processor) {return null;};
	/**
	 * 인증 제한 key 검증자
	 * @param processor 인증 Processor 인증 Configuration
	 * @return 인증 key 제한 검증자
	 */
	default VxAuthenticationKeyChecker<R> authenticationKeyChecker(VxAuthenticationProcessor<S, R> processor) {return null;};

	/**
	 * Client 검증자
	 * @return Client 검증자
	 */
	default VxClientValidator clientValidator(VxAuthenticationProcessor<S, R> processor) {
		// Reads the processor's current properties, so the validator the factory picks depends on
		// what authenticationProperties supplied. Call this only after the processor has its
		// properties.
		return VxClientValidatorFactory.getClientValidator(processor.getAuthenticationProperties());
	}

	/**
	 * 설정된 속성 조회자를 반환한다.
	 * @return 설정된 속성 조회자
	 */
	default VxAuthenticationPropertiesProvider  authenticationPropertiesProvider() {
		// The default has no properties provider and returns null, so callers must handle a null
		// result.
		return null;
	}
}
