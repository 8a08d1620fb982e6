/*
 * Converts an authentication request token into a login response DTO, whether authentication
 * succeeds or fails. The authentication manager, management properties and user-menu service are
 * looked up from the application context on every call, and authenticate is then called once. A
 * VxSecurityAuthenticationException becomes a failure DTO carrying the client output code and,
 * when the failure data includes a user, that user's key, authorities and details; other
 * exceptions propagate to the caller. On success the DTO is filled from the authentication and its
 * user, with favorite menus added when enabled.
 */
package me.vectorx.spring.management.bo.authentication;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.bo.authentication.controller.dto.VxManagementBoLoginResDto;
import me.vectorx.spring.management.bo.authentication.user.VxManagmentUser;
import me.vectorx.spring.management.models.VxUserMenuEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxUserMenuService;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.exception.VxSecurityAuthenticationException;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

/**
 * Backoffice 로그인 Support Class
 * <br> <br>
 * - 사용자 정보가 없어도 VxManagementBoLoginResDto를 생성하여 반환합니다. <br>
 * - 로그인 실패, 성공 VxManagementBoLoginResDto DTO 반환 <br>
 * <br>
 */
@UtilityClass
public class VxManagementBoAutenticationSupport {

  /**
   * 요청 토큰으로 인증을 수행하고 로그인 결과를 반환합니다.
   * <br> <br>
   * @param requestToken 사용자 요청 토큰
   * @return VxManagementBoLoginResDto
   * @throws Exception
   */
  public static VxManagementBoLoginResDto getLoginResult(VxAuthenticationRequestToken requestToken) throws Exception {

    // As a static utility class it gets no injection, so beans are resolved from the context on
    // each call.
    VxAuthenticationManager authenticationManager = VxApplicationContextProvider.getBean(VxAuthenticationManager.class);
    VxManagementBoProperties managementBoProperties = VxApplicationContextProvider.getBean(VxManagementBoProperties.class);
    VxUserMenuService userMenuService = VxApplicationContextProvider.getBean(VxUserMenuService.class);

    /* 인증처리 시작 */
    VxAuthentication authentication = null;
    try {
      authentication = authenticationManager.authenticate(requestToken);
    } catch (VxSecurityAuthenticationException e) {

      VxManagementBoLoginResDto res = new VxManagementBoLoginResDto();
      res.setResCd(e.getClientOutputCode());
      // Defaults to 1 for an unknown user or one with no stored count; a known stored count of 2
      // is raised to 3 below.
      res.setLoginFailCnt(1);

      if(e.getAuthenticationFailureData().getUser() != null) {

        res.setHasUser(true);

        /* 사용자 키 */
        res.setUserKey(e.getAuthenticationFailureData().getUser().getUserKey());
        res.setAuthorities(e.getAuthenticationFailureData().getUser().getAuthorities());

        if(e.getAuthenticationFailureData().getUser() instanceof VxManagmentUser) {

          /* VxManagmentUser 형변환 및 추가 데이터 설정 */
          VxManagmentUser user = (VxManagmentUser) e.getAuthenticationFailureData().getUser();
          /* 사용자가 있으면서 실패한 경우, 기존 실패 횟수에 1을 더하여 설정 */
          if(user.getLoginFailCnt() != null) {
            res.setLoginFailCnt(user.getLoginFailCnt() + 1);
          }

          // Days from the date of the last password change to today, for example 10 for a change
          // ten days ago; a null change time falls back to now, giving 0.
          res.setPwdUnchangedDays(ChronoUnit.DAYS.between(Optional.ofNullable(user.getPwdLstUpdDttm()).orElse(LocalDateTime.now()).toLocalDate(), LocalDate.now()));
          res.setUserName(user.getDisplayName());
          res.setDeptNm(user.getDeptNm());
          res.setDeptCd(user.getDeptCd());

        }

      }

      // Returning here ensures the success path below never runs with a null authentication.
      return res;

    }
    /* 인증처리 완료 */

    VxManagmentUser user = (VxManagmentUser) authentication.getUser();
    VxManagementBoLoginResDto res = new VxManagementBoLoginResDto();
    res.setAuthenticated(true);
    res.setHasUser(true);
    // The reported failure count is 0 on success.
    res.setLoginFailCnt(0);
    res.setResetPassword(user.isResetPassword());
    res.setPwdUnchangedDays(ChronoUnit.DAYS.between(Optional.ofNullable(user.getPwdLstUpdDttm()).orElse(LocalDateTime.now()).toLocalDate(), LocalDate.now()));
    res.setAuthorities(authentication.getAuthorities());
    // "0000" is the success code unless the credential-expiry check at the end replaces it.
    res.setResCd("0000");
    res.setUserKey(authentication.getName());
    res.setDuplicationKey(authentication.getDuplicationKey());
    res.setUserName(user.getDisplayName());
    res.setDeptNm(user.getDeptNm());
    res.setDeptCd(user.getDeptCd());

    // Favorite menus are loaded only when the property is enabled, filtered by user id alone with
    // no system code.
    if(managementBoProperties.getApp().getUseUserFavoriteMenu()){
      res.setUserMenus(userMenuService.getUserMenus(VxUserMenuEntity.Criteria.builder().usrId(authentication.getName()).build()));
    }

    res.setCompleted(authentication.isAuthenticationCompleted());
    // The authentication's process id is exposed to the client as sessionId.
    res.setSessionId(authentication.getProcessId());

    // Expired credentials still leave isAuthenticated true but replace the response code, so
    // clients must check resCd as well.
    if(!user.isCredentialsNonExpired()){
      res.setResCd(VxSecurityResponseCodes.CREDENTIALS_EXPIRED_USER.getCode());
    }

    return res;

  }

}
