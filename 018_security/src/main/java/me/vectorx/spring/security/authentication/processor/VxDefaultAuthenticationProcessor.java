/*
 * Authenticates a request token by first building a new authentication stamped with the current
 * process info and filling in the user details. It then either issues a one-time authentication
 * key, checks a submitted key against time and attempt limits, or marks the user as authenticated
 * directly. Its result goes to the authentication store, and failures are passed to the listener
 * and thrown as security exceptions. request rebuilds the authentication for each HTTP request
 * from the store, falling back to an anonymous one, runs the checkers and saves it again.
 * unAuthenticate notifies the listener, removes the stored data and clears the Spring security
 * context in a finally block.
 */
package me.vectorx.spring.security.authentication.processor;

import java.time.LocalDateTime;
import java.util.ArrayList;

import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.process.VxProcessInfoWebUtils;
import me.vectorx.spring.security.authentication.VxAuthenticationConfigurer;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.request.token.AnonymousUserRequestToken;
import me.vectorx.spring.security.authentication.request.token.AuthenticationStoredToken;
import me.vectorx.spring.security.authentication.request.token.DeviceIdContainedToken;
import me.vectorx.spring.security.authentication.request.token.UserNameWithKeyAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxAnonymousUser;
import me.vectorx.spring.security.authentication.user.VxUser;
import me.vectorx.spring.security.exception.VxSecurityException;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.lang.NonNull;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Generic over the request token type S and the authentication type R. Every new authentication is
 * created reflectively from authenticationClass through BeanUtils.instantiateClass, so that class
 * needs a usable no-argument constructor.
 */
@Slf4j
public class VxDefaultAuthenticationProcessor<S extends VxAuthenticationRequestToken, R extends VxAuthentication> extends VxAuthenticationProcessor<S, R> {

    public VxDefaultAuthenticationProcessor(VxAuthenticationConfigurer<S, R> configurer, Class<R> authenticationClass) {
        super(configurer, authenticationClass);
    }

    public VxDefaultAuthenticationProcessor(Class<R> authenticationClass, VxAuthenticationProcessorCustomizer<S, R> authenticationProcessorCutomizer) {
        super(authenticationClass, authenticationProcessorCutomizer);
    }

    public VxDefaultAuthenticationProcessor(VxAuthenticationConfigurer<S, R> configurer, Class<R> authenticationClass, VxAuthenticationProcessorCustomizer<S, R> authenticationProcessorCutomizer) {
        super(configurer, authenticationClass, authenticationProcessorCutomizer);
    }

    /**
     * Fills in the system key only when the configured one is null or empty, so an explicit
     * setting is kept. Each public method calls this first, before anything reads the properties.
     */
    private void init() {
        if(StringUtils.isEmpty(this.getAuthenticationProperties().getSystemKey())) {
            this.getAuthenticationProperties().setSystemKey(VxProcessInfoWebUtils.getCurrentProcessInfo().getSystemCode());
        }
    }

    /**
     * Copies the system code, channel code and process id from the current process info, and keeps
     * the token itself. A device id is copied only when the token implements
     * DeviceIdContainedToken; otherwise the field keeps whatever the new instance holds.
     */
    protected R createDefaultAuthentication(S authenticationRequestToken) {
        R authentication = BeanUtils.instantiateClass(this.authenticationClass);
        authentication.setAuthSystemCode(VxProcessInfoUtils.currentProcessInfo().getSystemCode());
        authentication.setChannelCode(VxProcessInfoUtils.currentProcessInfo().getChannelCode());
        if(authenticationRequestToken instanceof DeviceIdContainedToken) {
            DeviceIdContainedToken deviceIdContainedToken = (DeviceIdContainedToken) authenticationRequestToken;
            authentication.setDeviceId(deviceIdContainedToken.getDeviceId());
        }
        authentication.setProcessId(VxProcessInfoUtils.getCurrentProcessId());
        authentication.setRequestToken(authenticationRequestToken);
        return authentication;
    }

    /**
     * Produces an anonymous user with an empty authority list and only the current process id set.
     * Unlike createDefaultAuthentication, it sets no system code, channel code or request token.
     */
    protected R createAnonymousAuthentication(R previousAuthentication) {
        R anonymousAuthentication = BeanUtils.instantiateClass(this.authenticationClass);
        anonymousAuthentication.setDetails(new VxAnonymousUser(new ArrayList<>()));
        anonymousAuthentication.setProcessId(VxProcessInfoUtils.getCurrentProcessId());
        return anonymousAuthentication;
    }

    @Override
    public R authenticate(@NonNull S authenticationRequestToken) throws VxSecurityException {
        this.init();
        try {

            VxUser userDetails = null;

            // The token checker is optional. Anything it throws goes to the catch below and is
            // reported to the failure listener like any other error.
            if(this.requestTokenChecker != null) {
                this.requestTokenChecker.check(this.getAuthenticationProperties(), authenticationRequestToken);
            }

            R authentication = createDefaultAuthentication(authenticationRequestToken);
            // The token gets a reference to this same authentication object before the details are
            // filled in, so it sees every change made further down.
            if(authenticationRequestToken instanceof AuthenticationStoredToken) {
                ((AuthenticationStoredToken) authenticationRequestToken).setAuthentication(authentication);
            }

            // Anonymous tokens skip the user lookup, the user detail checker, all key handling and
            // the authentication checker.
            if(authenticationRequestToken instanceof AnonymousUserRequestToken) {
                // AnonymousToken
                authentication.setDetails(new VxAnonymousUser(new ArrayList<>()));
            } else {

                if(authenticationRequestToken instanceof UserNameWithKeyAuthenticationRequestToken) {
                    // A key confirmation request does not load the user again. The user and the
                    // key state come from the authentication held by the VxAuthenticationManager
                    // bean.
                    VxAuthenticationManager authenticationManager = VxApplicationContextProvider.getBean(VxAuthenticationManager.class);
                    VxAuthentication storedAuthentication = authenticationManager.getAuthentication();
                    userDetails = storedAuthentication.getUser();

                    // Authentication Key 유지
                    authentication.setAuthenticationKey(storedAuthentication.getAuthenticationKey());
                    // Carrying over the attempt count and the expiry makes both limits hold across
                    // requests. Without them, each confirmation would start at a count of zero
                    // with no expiry time.
                    authentication.setAuthenticationRequestNumbers(storedAuthentication.getAuthenticationRequestNumbers());
                    authentication.setAuthenticationKeyExpireDateTime(storedAuthentication.getAuthenticationKeyExpireDateTime());
                } else {
                    // All other tokens load the user through userDetailProvider, which is
                    // therefore required for them.
                    userDetails = this.userDetailProvider.getUserDetails(authenticationRequestToken);
                }
                authentication.setDetails(userDetails);

                // The user detail checker runs after the details are set, so the authentication
                // already holds the user even if this check throws.
                if(this.userDetailChecker != null) {
                    this.userDetailChecker.check(authenticationRequestToken, userDetails);
                }

            }

            // hasCheckException marks any key failure, and the other two flags choose which error
            // code is thrown at the end. The expiry check runs first, so at most one of the two
            // flags can be set.
            boolean hasCheckException = false;
            boolean overMaximumCheckNumber = false;
            boolean expiredCheckKey = false;
            // 인증 OTP 체크 (인증번호를 발생시키거나 확인합니다.)
            if(!(authenticationRequestToken instanceof AnonymousUserRequestToken)) {
                if(authenticationKeyChecker != null) {
                    if(authenticationRequestToken instanceof UserNameWithKeyAuthenticationRequestToken) {
                        // 인증번호 확인을 위한 인증정보 Request 일 경우

                        // 인증번호 최대 체크 요청 시간 체크
                        if(this.getAuthenticationProperties().getMaxAuthenticationKeyValidSeconds() > 0) {
                            // The expiry check applies only when the valid-seconds limit is above
                            // zero. A missing expiry time counts as expired, so a key issued while
                            // the limit was zero is rejected once a limit is set.
                            if(authentication.getAuthenticationKeyExpireDateTime() == null || LocalDateTime.now().isAfter(authentication.getAuthenticationKeyExpireDateTime())) {
                                // 인증번호 체크 요청 시간 초과
                                hasCheckException = true;
                                expiredCheckKey = true;
                            }
                        }

                        // 인증번호 최대 체크 요청 횟수 체크
                        if(!hasCheckException) {
                            // The limit is checked against the count before it is increased. With
                            // a limit of 5, stored counts 0 through 4 go on to the key check, and
                            // a stored count of 5 is rejected as over the maximum.
                            if(this.getAuthenticationProperties().getMaxAuthenticationKeyRequestNumbers() > 0 && this.getAuthenticationProperties().getMaxAuthenticationKeyRequestNumbers() <= authentication.getAuthenticationRequestNumbers()) {
                                hasCheckException = true;
                                overMaximumCheckNumber = true;
                            }
                        }

                        // The count rises before checkKey is called, so failed attempts count
                        // toward the limit too. The store saves the new value below, and the next
                        // attempt reads it from there.
                        if(!hasCheckException) {
                            // 인증번호 요청 횟수 계속 누적
                            authentication.setAuthenticationRequestNumbers(authentication.getAuthenticationRequestNumbers()+1);

                            UserNameWithKeyAuthenticationRequestToken keyAuthReqToken = (UserNameWithKeyAuthenticationRequestToken) authenticationRequestToken;
                            boolean checkResult = this.authenticationKeyChecker.checkKey(keyAuthReqToken, authentication);
                            // A false result only sets the flag, and the increased count is still
                            // saved. On success the key is set to null and the authentication is
                            // marked complete.
                            if(!checkResult) {
                                hasCheckException = true;
                            } else {
                                // 인증번호 체크가 끝났기 때문에 키 초기화
                                authentication.setAuthenticationKey(null);
                                authentication.setAuthenticationCompleted(true);
                            }
                        }

                    } else {
                        // For other tokens, supports decides whether a key has to be issued. If
                        // so, the authentication stays incomplete until a
                        // UserNameWithKeyAuthenticationRequestToken confirms the key. With a
                        // valid-seconds limit of 180, the expiry is set to now plus 180 seconds;
                        // with a limit of zero, no expiry is set.
                        boolean isPublishKey = this.authenticationKeyChecker.supports(authenticationRequestToken, authentication);
                        if(isPublishKey) {
                            // 키 생성
                            authentication.setAuthenticationKey(this.authenticationKeyChecker.publishKey(authenticationRequestToken, authentication));

                            // 인증번호 최대 체크 요청 시간 오픈
                            if(this.getAuthenticationProperties().getMaxAuthenticationKeyValidSeconds() > 0) {
                                // 인증번호 요청 한계 시간 만들기
                                authentication.setAuthenticationKeyExpireDateTime(LocalDateTime.now().plusSeconds(this.getAuthenticationProperties().getMaxAuthenticationKeyValidSeconds()));
                            }
                        } else {
                            // 인증 OTP 체크 대상이 아닌 경우 인증상태로 user 상태 만들어 줍니다.
                            authentication.setAuthenticationCompleted(true);
                        }
                    }

                } else if(userDetails.isEnabled() && userDetails.isConnectedRegionAllowed() && userDetails.isAccountNonExpired() && userDetails.isAccountNonLocked() && userDetails.isCredentialsNonExpired()) {
                    // 인증 완료 상태 만들기
                    authentication.setAuthenticationCompleted(true);
                } else {
                    // Without a key checker, completion depends only on the five user status
                    // flags. If any of them is false, the user stays loaded but not completed, and
                    // no exception is thrown for it.
                    authentication.setAuthenticationCompleted(false);
                }

                // Checker에서 인증 체크 요청
                if(this.authenticationChecker != null && !hasCheckException) {
                    // 정책에 맞는 정책같이 있는지 체크
                    this.authenticationChecker.check(this.getAuthenticationProperties(), authentication);
                }
            }

            // 인증 정보 설정
            if(this.authenticationStore != null) {
                // 인증관련 데이터 저장
                this.authenticationStore.set(this.getAuthenticationProperties(), authentication, hasCheckException);
            }

            // The store has already run at this point, so failed key attempts are saved with their
            // increased count before the exception is thrown.
            if(hasCheckException) {
                if(overMaximumCheckNumber) {
                    throw VxSecurityResponseCodes.OVER_MAXINUM_REQUEST_AUTHENTICATION_KEY.exception();
                } else if(expiredCheckKey) {
                    throw VxSecurityResponseCodes.EXPIRED_AUTHENTICATION_KEY.exception();
                } else {
                    throw VxSecurityResponseCodes.INVALID_AUTHENTICATION_KEY.exception();
                }
            } else {
                // 인증 SUCCEESS listener 호출
                if(this.authenticationListener != null && authentication.isAuthenticationCompleted() && !(authenticationRequestToken instanceof AnonymousUserRequestToken)) {
                    // The success listener fires only for completed, non-anonymous
                    // authentications, so issuing a key is not reported as a success.
                    this.authenticationListener.onAuthenticateSuccess(this, authenticationRequestToken, authentication, VxCoreResponseCodes.SUCCESS.getCode());
                }
            }

            return authentication;

        } catch (Exception e) {
            // Every exception is logged. A VxSecurityException is rethrown unchanged with its own
            // code, and anything else is wrapped as SYSTEM_ERROR. Either way, the failure listener
            // is called unless the token is anonymous.
            log.error(e.getMessage(), e);
            if(e instanceof VxSecurityException) {
                // 인증 Failure listener 호출
                if(this.authenticationListener != null && !(authenticationRequestToken instanceof AnonymousUserRequestToken)) {
                    this.authenticationListener.onAuthenticateFailure(this, authenticationRequestToken, e, ((VxSecurityException) e).getCode());
                }
                throw e;
            } else {
                // 인증 Failure listener 호출
                if(this.authenticationListener != null && !(authenticationRequestToken instanceof AnonymousUserRequestToken)) {
                    this.authenticationListener.onAuthenticateFailure(this, authenticationRequestToken, e, VxSecurityResponseCodes.SYSTEM_ERROR.getCode());
                }
                throw VxSecurityResponseCodes.SYSTEM_ERROR.exception(e);
            }
        }
    }

    @Override
    public R request(HttpServletRequest request) throws VxSecurityException {
        this.init();
        R authentication = null;
        // Unlike authenticate, this path calls the store without a null check, so request needs an
        // authentication store to be configured.
        authentication = this.authenticationStore.get(this.getAuthenticationProperties(), request);
        // A missing or anonymous stored authentication is replaced by a new anonymous one.
        if(authentication == null || authentication.isAnonymous()) {
            log.debug("requested Anonymous user");
            authentication = this.createAnonymousAuthentication(authentication);
        } else {
            // When stored data has no user, the provider is asked with the stored authentication
            // itself. The user detail checker then gets null as its token, because no request
            // token exists on this path.
            if(authentication.getUser() == null || authentication.isAnonymous()) {
                // 저장된 데이터에 user 정보가 없기 때문에 다시 생성
                VxUser userDetails = this.userDetailProvider.getUserDetails(authentication);
                if(this.userDetailChecker != null) {
                    this.userDetailChecker.check(null, userDetails);
                }
                authentication.setDetails(userDetails);
            }
        }

        // The authenticated flag follows only from anonymity, so anonymous authentications are
        // marked not authenticated.
        authentication.setAuthenticated(!authentication.isAnonymous());

        // Unlike in authenticate, the authentication checker also runs for anonymous
        // authentications here.
        if(this.authenticationChecker != null) {
            this.authenticationChecker.check(this.getAuthenticationProperties(), authentication);
        }

        if(this.clientValidator != null) {
            this.clientValidator.validate(authentication, request);
        }

        // Always passes true for the flag that authenticate passes as hasCheckException.
        this.authenticationStore.set(this.getAuthenticationProperties(), authentication, true);

        // The authority check runs after the save, so a rejection here does not undo the stored
        // data.
        if(this.authenticationAuthorityChecker != null) {
            this.authenticationAuthorityChecker.check(request, authentication);
        }

        return authentication;
    }

    @Override
    public R unAuthenticate(@Nullable R authentication) {
        this.init();
        try {
            // unAuthentication listener 호출
            if(this.authenticationListener != null) {
                // The success listener is called before the data is removed. If the removal then
                // fails, the failure listener is also called for the same authentication.
                this.authenticationListener.onUnauthenticateSuccess(this, authentication, VxCoreResponseCodes.SUCCESS.getCode());
            }

            this.authenticationStore.remove(this.getAuthenticationProperties());

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            if(e instanceof VxSecurityException) {
                // 미인증 Failure listener 호출
                if(this.authenticationListener != null) {
                    this.authenticationListener.onUnauthenticateFailure(this, authentication, ((VxSecurityException) e).getCode());
                }
                throw e;
            } else {
                // 미인증 Failure listener 호출
                if(this.authenticationListener != null) {
                    this.authenticationListener.onUnauthenticateFailure(this, authentication, VxSecurityResponseCodes.SYSTEM_ERROR.getCode());
                }
                // Non-security errors are reported with the SYSTEM_ERROR code and then raised
                // through doThrow.
                VxSecurityResponseCodes.SYSTEM_ERROR.doThrow();
            }
        } finally {
            // The Spring security context is cleared whether the listener and the removal succeed
            // or fail.
            SecurityContextHolder.getContext().setAuthentication(null);
        }
        // The method returns null after a successful logout, whatever authentication was passed
        // in.
        return null;
    }

}
