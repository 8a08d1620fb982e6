package me.vectorx.spring.security.authentication;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessorContextHolder;
import me.vectorx.spring.security.authentication.request.token.UserNamePasswordAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.exception.VxSecurityException;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 인증 관리자
 */
public class VxAuthenticationManager {
	/** 인증 Processor */
	@SuppressWarnings("rawtypes")
	protected List<VxAuthenticationProcessor<? extends VxAuthenticationRequestToken, ? extends VxAuthentication>> authenticationProcessors;
	
	/**
	 * 생성자 
	 * @param authenticationProcessors 인증 Processor 목록
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public VxAuthenticationManager(List<VxAuthenticationProcessor<?, ?>> authenticationProcessors) {
		// The list is stored as given, not copied. Its order is the processor priority, because
		// every lookup below takes the first match.
		this.authenticationProcessors = (List) authenticationProcessors;
	}


	/**
	 * 설정된 인증 Processor 를 반환한다.
	 * @return 설정된 인증 Processor
	 */
	@SuppressWarnings("unchecked")
	protected <S extends VxAuthenticationRequestToken, R extends VxAuthentication> List<VxAuthenticationProcessor<S, R>> getProcessors() {
		// Builds a new list on each call only to retype the elements. The order is kept and the
		// stored list is never modified.
		List<VxAuthenticationProcessor<S, R>> processors = new ArrayList<>();
		for(VxAuthenticationProcessor<? extends VxAuthenticationRequestToken,? extends VxAuthentication> processor : authenticationProcessors) {
			processors.add((VxAuthenticationProcessor<S, R>)processor); 
		}
		return processors;
	}
	/**
	 * 요청 Token 에 가장 적합한 인증 Processor 를 반환한다.
	 * @param authenticationRequestToken 요청 Token
	 * @return 요청 Token 에 가장 적합한 인증 Processor
	 * 	- 지정한 요청 Token 에 가장 적합한 인증 Processor 가 없는 경우 <em>null</em> 을 반환한다.
	 */
	@SuppressWarnings("unchecked")
	protected <S extends VxAuthenticationRequestToken, R extends VxAuthentication>VxAuthenticationProcessor<S, R> getAuthenticationProcessor(S authenticationRequestToken) {
		// The first processor that accepts the token wins. When a customizer is present, its
		// answer replaces the processor's own supports check instead of combining with it.
		return (VxAuthenticationProcessor<S, R>)getProcessors().stream()
							.filter((p) -> {
								if(p.getAuthenticationProcessorCutomizer() != null) {
									return p.getAuthenticationProcessorCutomizer().supportsAuthentication(authenticationRequestToken);
								}
								return p.supportsAuthentication(authenticationRequestToken);
							})
							.findFirst().orElse(null);
	}

	/**
	 * HttpServletRequest 에 가장 적합한 인증 Processor 를 반환한다.
	 * @param request HTTPRequest
	 * @return HTTPRequest 에 가장 적합한 인증 Processor
	 * 	- 지정한 HTTPRequest 에 가장 적합한 인증 Processor 가 없는 경우 <em>null</em> 을 반환한다.
	 */
	@SuppressWarnings("unchecked")
	protected <S extends VxAuthenticationRequestToken,R extends VxAuthentication>VxAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication> getRequestProcessor(HttpServletRequest request) {
		// Uses the same first-match and customizer-override rule, but matches on the HTTP request
		// rather than a token.
		return (VxAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication>)getProcessors().stream()
							.filter((p) -> {
								if(p.getAuthenticationProcessorCutomizer() != null) {
									return p.getAuthenticationProcessorCutomizer().supportsRequest(request);
								}
								return p.supportsRequest(request);
							})
							.findFirst().orElse(null);
	}

	/**
	 * 인증 결과에 대한 가장 적합한 인증 Processor 를 반환한다.
	 * @param authentication 인증 결과
	 * @return 인증 결과에 대한 가장 적합한 인증 Processor
	 * 	- 지정한 인증 결과에 대한 가장 적합한 인증 Processor 가 없는 경우 <em>null</em>을 반환한다.
	 */
	@SuppressWarnings("unchecked")
	protected <S extends VxAuthenticationRequestToken,R extends VxAuthentication> VxAuthenticationProcessor<S, R> getUnAuthenticationProcessor(R authentication) {
		// Uses the same first-match and customizer-override rule, matching on an existing
		// authentication for logout.
		return (VxAuthenticationProcessor<S, R>)getProcessors().stream()
							.filter((p) -> {
								if(p.getAuthenticationProcessorCutomizer() != null) {
									return p.getAuthenticationProcessorCutomizer().supportsUnAuthentication(authentication);
								}
								return p.supportsUnAuthentication(authentication);
							})
							.findFirst().orElse(null);
	}

	/**
	 * 요청된 Token 에 대한 인증 처리를 수행한다.
	 * @param authenticationRequestToken 요청 Token
	 * @return 인증 결과
	 */
	@SuppressWarnings("unchecked")
	public VxAuthentication authenticate(VxAuthenticationRequestToken authenticationRequestToken) throws Exception {
		VxAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication> processor = (VxAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication>)getAuthenticationProcessor(authenticationRequestToken);
		// No matching processor yields null, and the security context is left untouched.
		if(processor == null) {
			return null;
		}
		try {
			// The context must be registered before processor.authenticate, so the processor and
			// its collaborators can read it during the call.
			VxAuthenticationProcessorContextHolder.setProcessor(VxWebUtils.getCurrentRequest(), processor, authenticationRequestToken);
			VxAuthentication authentication = processor.authenticate(authenticationRequestToken);
			// The result is stored even when it is null, which then replaces any earlier
			// authentication in the context.
			SecurityContextHolder.getContext().setAuthentication(authentication);
			return authentication;
		}catch(Exception e) {
			throw e;
		}finally {
			// Runs on both success and failure, so the processor context never leaks into the next
			// use of the thread.
			VxAuthenticationProcessorContextHolder.clear();
		}
	}
	/**
	 * 요청된  HttpServletRequest 에 대한 인증 처리를 수행한다.
	 * @param request HttpServletRequest
	 * @return 인증 결과
	 */
	@SuppressWarnings("unchecked")
	public VxAuthentication request(HttpServletRequest request) throws VxSecurityException {
		VxAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication> processor = (VxAuthenticationProcessor<VxAuthenticationRequestToken, VxAuthentication>)getRequestProcessor(request);
		if(processor == null) {
			return null;
		}
		try {
			// Request-based authentication has no request token, so null is registered in its
			// place.
			VxAuthenticationProcessorContextHolder.setProcessor(request, processor, null);
			VxAuthentication authentication = processor.request(request);
			SecurityContextHolder.getContext().setAuthentication(authentication);
			return authentication;
		}catch(VxSecurityException  e) {
			throw e;
		}finally {
			VxAuthenticationProcessorContextHolder.clear();
		}
	}

	/**
	 * Security Context 로 부터 인증 정보를 조회한다.
	 * @return 인증 정보
	 */
	public VxAuthentication getAuthentication() {
		// A context holding some other Authentication type, such as Spring's anonymous token,
		// makes the cast throw. That case returns null instead.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		try{
			return (VxAuthentication)authentication;
		}catch(Exception e) {
			return null;
		}
	}
	/**
	 * 로그아웃 등 인증 해제를 수행한다.
	 * @param authentication 인증 정보
	 */
	public void unAuthenticate(VxAuthentication authentication) {
		// The processor is chosen from the authentication being ended, not from the current
		// request.
		VxAuthenticationProcessor<UserNamePasswordAuthenticationRequestToken, VxAuthentication> processor = getUnAuthenticationProcessor(authentication);
		try {
			if(processor != null) {
				VxAuthenticationProcessorContextHolder.setProcessor(VxWebUtils.getCurrentRequest(), processor, null);
			}
			VxAuthentication newAuthentication = processor != null ? processor.unAuthenticate(authentication) : null;
			// Outside a web request this can be null, and then no session is invalidated.
			HttpServletRequest request = VxWebUtils.getCurrentRequest();
			if(request != null) {
				request.getSession().invalidate();				
			}
			// The context is cleared before the processor's replacement is installed. This lets
			// unAuthenticate return, for example, a guest authentication that survives logout.
			SecurityContextHolder.clearContext();
			if(newAuthentication != null) {
				SecurityContextHolder.getContext().setAuthentication(newAuthentication);
			}
		}finally {
			VxAuthenticationProcessorContextHolder.clear();
		}
	}

	
	/**
	 * 인증이 완료되었는지 여부를 반환한다.
	 * @return 인증 완료여부
	 */
	public boolean isAuthenticated() {
		VxAuthentication authentication = getAuthentication();
		// All four conditions must pass. A user present but not yet marked completed still counts
		// as not authenticated.
		if(authentication == null 
				|| authentication.getDetails() == null 
				|| authentication.isAnonymous()
				|| authentication.isAuthenticationCompleted() == false) {
			return false;
		}

		return true;
	}
	
	/**
	 * 현재 인증정보의 사용자 key 를 반환한다. 인증정보가 없거나 비회원인 경우 <em>null</em> 을 반환한다.
	 * @return 현재 인증정보의 사용자 key
	 */
	public String getUserKey() {
		VxAuthentication authentication = getAuthentication();
		if(authentication == null || authentication.isAnonymous()) {
			return null;
		}
		// Also returns null when the user key is the literal "Anonymous", because getName maps
		// that key to null.
		return getAuthentication().getName();
	}
}
