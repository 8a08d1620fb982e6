package me.vectorx.spring.security.authentication.authentication;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.vectorx.spring.security.authentication.authority.VxGrantedAuthority;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxAnonymousUser;
import me.vectorx.spring.security.authentication.user.VxUser;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

/**
 * 인증 정보
 */
public class VxAuthentication implements Authentication {
	/**
	 * Changing this value makes previously serialized instances, such as ones held in a session,
	 * unreadable.
	 */
	private static final long serialVersionUID = -3717449771557252480L;
	/** 사용자상세정보(VxUser) */
	private Object details;
	/** 인증시스템 */
	private String authSystemCode;
	/** 채널코드 */
	private String channelCode;
	/** 디바이스ID */
	private String deviceId;
	/** 인증키 */
	private String authenticationKey;
	/** 인증처리 횟수 */
	private int authenticationRequestNumbers = 0; 
	/** 인증키 만료일시 */
	private LocalDateTime authenticationKeyExpireDateTime = null;
	/** 인증 Token 인증 여부 */
	private boolean authenticationCompleted;

	/** 인증 처리시별 고유 Process Id */
	private String processId;

	/** 요청 Token */
	private VxAuthenticationRequestToken requestToken;

	/** Application 별 추가 속성 */
	protected Map<String, Object> addtionalProperties = new HashMap<>();

	/** 데이터 변경여부 */
	protected boolean isModifiedData = false;

	/**
	 * 사용자 상세정보 조회
	 * @return 사용자 상세정보
	 */
	public Object getDetails() {
		return details;
	}
	/**
	 * 사용자 상세정보 설정
	 * @param details 사용자 상세정보
	 */
	public void setDetails(Object details) {
		// Only VxUser or null is accepted, which lets the getters below cast details without
		// checking.
		if(details != null && !(details instanceof VxUser)) {
			throw new IllegalArgumentException("허용되지 않은 사용자 유형입니다.");
		}
		this.details = details;
	}
	/**
	 * 사용자 상세정보 조회
	 * @return 사용자 상세정보
	 */
	public VxUser getUser() {
		return (VxUser)this.details;
	}
	/**
	 * 사용자 식별 Key 를 반환한다.
	 * @return 사용자 식별 Key
	 */
	@Override
	public String getName() {
		// Both a missing user and the user key "Anonymous" produce null, so callers cannot tell
		// these two cases apart.
		if(details == null) {
			return null;
		}
		if("Anonymous".equals(getUser().getUserKey())) {
			return null;
		}
		return getUser().getUserKey();
	}
	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		// An incomplete or anonymous authentication exposes only the anonymous authority, whatever
		// authorities the user itself holds.
		if(isAuthenticationCompleted() == false) {
			return Arrays.asList(VxGrantedAuthority.anonymous());
		}
		return getUser().getAuthorities();
	}
	@Override
	public Object getCredentials() {
		if(details== null) {
			return null;
		}
		return getUser().getPassword();
	}
	@Override
	public Object getPrincipal() {
		if(details== null) {
			return null;
		}
		return getUser().getUserKey();
	}
	/**
	 * 사용자 상세 정보가 없거나 <em>Anonymous</em>인 경우 비회원 인증 정보로 간주한다.
	 * @return 비회원 여부
	 */
	public boolean isAnonymous() {
		// Details count as anonymous when they are null, a VxAnonymousUser, or a user with a null
		// or empty key.
		return details == null || details instanceof VxAnonymousUser || StringUtils.isEmpty(getUser().getUserKey());	
	}
	/**
	 * 인증 Token 인증 여부
	 * @return 인증 Token 인증 여부
	 */
	public boolean isAuthenticationCompleted() {
		// Completion also requires a non-anonymous user, so setting the flag on an anonymous
		// authentication still yields false.
		return !isAnonymous() && authenticationCompleted;
	}
	/**
	 * 인증 Token 인증 여부 설정
	 * @param authenticationCompleted Authentication 인증 Token 
	 */
	public void setAuthenticationCompleted(boolean authenticationCompleted) {
		this.authenticationCompleted = authenticationCompleted;
	}
	
	@Override
	public boolean isAuthenticated() {
		// Returns the raw flag. Unlike isAuthenticationCompleted, it does not check for anonymity.
		return authenticationCompleted;
	}

	/**
	 * 인증 여부는 setAuthenticationCompleted 로 설정하므로 아무 처리도 하지 않는다.
	 */
	@Override
	public void setAuthenticated(boolean isAuthenticated) throws IllegalArgumentException {
	}
	/**
	 * 사용자 상세 정보가 없는 경우 <em>null</em> 을 반환하고, 그 외에는 사용자 유일키를 반환한다.
	 * @return 사용자 유일키
	 */
	public String getDuplicationKey() {
		// getUser returns null exactly when details is null, because setDetails admits no other
		// type.
		if(getUser() == null) {
			return null;
		}
		return getUser().getDuplicationKey();
	}
	/**
	 * 인증 처리 System Code
	 * @return 인증 처리 System Code
	 */
	public String getAuthSystemCode() {
		return authSystemCode;
	}
	/**
	 * 인증 처리 System Code
	 * @param authSystemCode 인증 처리 System Code
	 */
	public void setAuthSystemCode(String authSystemCode) {
		this.authSystemCode = authSystemCode;
	}
	/**
	 * 채널코드
	 * @return 채널코드
	 */
	public String getChannelCode() {
		return channelCode;
	}
	/**
	 * 채널코드
	 * @param channelCode 채널코드
	 */
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	/**
	 * 디바이스ID
	 * @return 디바이스ID
	 */
	public String getDeviceId() {
		return deviceId;
	}
	/**
	 * 디바이스ID
	 * @param deviceId 디바이스ID
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	/**
	 * 인증 key
	 * @return 인증 key
	 */
	public String getAuthenticationKey() {
		return authenticationKey;
	}
	/**
	 * 인증키
	 * @param authenticationKey 인증키
	 */
	public void setAuthenticationKey(String authenticationKey) {
		this.authenticationKey = authenticationKey;
	}
	/**
	 * 인증키 만료 일시
	 * @return 인증키 만료 일시
	 */
	public LocalDateTime getAuthenticationKeyExpireDateTime() {
		return authenticationKeyExpireDateTime;
	}
	/**
	 * 인증키 만료 일시
	 * @param authenticationKeyExpireDateTime 인증키 만료 일시
	 */
	public void setAuthenticationKeyExpireDateTime(LocalDateTime authenticationKeyExpireDateTime) {
		this.authenticationKeyExpireDateTime = authenticationKeyExpireDateTime;
	}
	/**
	 * 해당 인증정보를 조회한 횟수
	 * @return 인증정보 조회 횟수
	 */
	public int getAuthenticationRequestNumbers() {
		return authenticationRequestNumbers;
	}
	/**
	 * 인증정보 조회 횟수
	 * @param authenticationRequestNumbers 인증정보 조회 횟수
	 */
	public void setAuthenticationRequestNumbers(int authenticationRequestNumbers) {
		this.authenticationRequestNumbers = authenticationRequestNumbers;
	}
	/**
	 * 인증 처리 식별 key
	 * @return 인증 처리 식별 key
	 */
	public String getProcessId() {
		return processId;
	}
	/**
	 * 인증 처리 식별 key
	 * @param processId 인증 처리 식별 key
	 */
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	/**
	 * 추가 속성을 설정한다.
	 * @param key 추가 속성 이름
	 * @param value 추가 속성 내용
	 */
	public void addAdditionalPeroperties(String key, Object value) {
		// The map is never copied, so any key is overwritten silently and null values are allowed.
		this.addtionalProperties.put(key, value);
	}
	/**
	 * 추가 속성을 삭제한다.
	 * @param key 추가 속성 이름
	 */
	public void removeAdditionalPeroperties(String key) {
		this.addtionalProperties.remove(key);
	}
	/**
	 * 추가 속성을 조회한다.
	 * @param key 추가 속성 이름
	 * @param clazz 조회된 결과 반환 유형
	 * @return 추가 속성 내용
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAddtionalProperties(String key, Class<T> clazz) {
		// A key stored with a null value and a missing key both return null. The clazz argument
		// only fixes T. The cast is unchecked, so a type mismatch surfaces at the caller's
		// assignment, not here.
		if(this.addtionalProperties.containsKey(key) == false) {
			return null;
		}
		return (T)this.addtionalProperties.get(key);
	}
	/**
	 * 인증정보 데이터 변경 여부
	 * @return 데이터 변경 여부
	 */
	public boolean isModifiedData() {
		return isModifiedData;
	}
	/**
	 * 인증정보 데이터 변경 여부
	 * @param isModifiedData 데이터 변경 여부
	 */
	public void setModifiedData(boolean isModifiedData) {
		this.isModifiedData = isModifiedData;
	}
	/**
	 * 인증 처리시 사용된 요청 Token
	 * @return 요청 Token
	 */
	public VxAuthenticationRequestToken getRequestToken() {
		return requestToken;
	}
	/**
	 * 인증 처리시 사용된 요청 Token 설정
	 * @param requestToken 요청 Token
	 */
	public void setRequestToken(VxAuthenticationRequestToken requestToken) {
		this.requestToken = requestToken;
	}
	/**
	 * 사용자별 권한 정보를 검증한다.
	 * @param roles 검증할 권한 목록
	 * @return 검증결과
	 */
	public boolean hasRole(String... roles) {
		// Empty roles also returns false. The authorities come from getAuthorities, so an
		// incomplete authentication is checked against the anonymous authority only.
		if(CollectionUtils.isEmpty(getAuthorities())) {
			return false;
		}
		for(String role : roles) {
			for(GrantedAuthority authority : getAuthorities()) {
				// This is an exact match. For example, role "ADMIN" matches "ROLE_ADMIN" but not
				// "ROLE_ADMINISTRATOR", while a null authority never matches.
				if(StringUtils.equals(authority.getAuthority(), "ROLE_" + role)) {
					return true;
				}
			}
		}
		return false;
	}
}
