package me.vectorx.spring.management.bo.authentication.controller;

import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.bo.authentication.VxManagementBoAutenticationSupport;
import me.vectorx.spring.management.bo.authentication.controller.dto.VxManagementBoLoginCompleteReqDto;
import me.vectorx.spring.management.bo.authentication.controller.dto.VxManagementBoLoginReqDto;
import me.vectorx.spring.management.bo.authentication.controller.dto.VxManagementBoLoginResDto;
import me.vectorx.spring.management.bo.authentication.controller.dto.VxManagementBoPasswordEditReqDto;
import me.vectorx.spring.management.bo.authentication.controller.dto.VxManagementBoValidateUserIdReqDto;
import me.vectorx.spring.management.bo.authentication.controller.dto.VxManagementBoValidateUserPasswordReqDto;
import me.vectorx.spring.management.bo.authentication.request.VxManagementUserAuthenticationKeyRequestToken;
import me.vectorx.spring.management.bo.authentication.request.VxManagementUserRequestToken;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.models.VxUserMenuEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxUserMenuService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.policies.VxUserAccountPolicyResolver;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Backoffice 인증 RestController API
 * <br><br>
 *
 * 로그인, 로그아웃, 자신의 비밀번호 변경 <br>
 * 비밀번호 정책 확인 Logic <br>
 * 사용자 ID(계정) 정책 확인 Logic <br><br>
 *
 * 계정 정책 검사는 VxUserAccountPolicyResolver 에 위임합니다. <br>
 * <br>
 *
 */
@RestController
public class VxManagementBoAuthenticationController {

  private VxAuthenticationManager authenticationManager;

  private VxUserMenuService userMenuService;

  private VxUserService userService;

  public VxManagementBoAuthenticationController(
      VxAuthenticationManager authenticationManager,
      VxUserMenuService userMenuService,
      VxUserService userService
  ) {
    this.authenticationManager = authenticationManager;
    this.userMenuService = userMenuService;
    this.userService = userService;
  }

  /**
   * 사용자 아이디, 비밀번호를 받아 로그인 합니다.
   * <br> <br>
   * @param in 사용자 아이디, 비밀번호
   * @return VxManagementBoLoginResDto
   * @throws Exception
   */
  @PostMapping("/api/authentication/login")
  public VxManagementBoLoginResDto login(
      @RequestBody VxManagementBoLoginReqDto in
  ) throws Exception {

    VxManagementUserRequestToken requestToken = new VxManagementUserRequestToken();
    requestToken.setUserName(in.getUserId());
    requestToken.setPassword(in.getUserPw());

    return VxManagementBoAutenticationSupport.getLoginResult(requestToken);

  }

  /**
   * 사용자 아이디와 인증키를 받아 로그인 합니다.
   * <br> <br>
   * @param in 사용자 아이디, 인증키
   * @return VxManagementBoLoginResDto
   * @throws Exception
   */
  @PostMapping("/api/authentication/login-complete")
  public VxManagementBoLoginResDto completeLogin(@RequestBody VxManagementBoLoginCompleteReqDto in) throws Exception {

    VxManagementUserAuthenticationKeyRequestToken requestToken = new VxManagementUserAuthenticationKeyRequestToken();
    requestToken.setUserName(in.getUserId());
    requestToken.setAuthenticationKey(in.getAuthenticationKey());

    return VxManagementBoAutenticationSupport.getLoginResult(requestToken);

  }

  /**
   * 사용자 메뉴를 조회하는 메서드
   * <br><br>
   * - VxManagementBoProperties -> app -> userMenuIncludeSystemCode 속성에 따라 sysCd 조건 적용 여부 결정
   * @param usrId 사용자 ID
   * @param sysCd 시스템 코드
   * @return 사용자 메뉴 목록
   */
  protected List<VxUserMenuEntity> getUserMenus(String usrId, String sysCd){
    VxManagementBoProperties prop = VxApplicationContextProvider.getBean(VxManagementBoProperties.class);

    return userMenuService.getUserMenus(
        VxUserMenuEntity.Criteria.builder()
            .usrId(usrId)
            .sysCd((prop != null && prop.getApp().getUserMenuIncludeSystemCode()) ? sysCd : null)
            .build()
    );
  }

  @GetMapping("/api/authentication/current-authentication")
  public Authentication currentAuthentication() throws Exception {
    return authenticationManager.getAuthentication();
  }

  /**
   * 로그인 해제를 요청(Authentication을 제거합니다.)
   * <br>
   * @return VxManagementBoLoginResDto
   */
  @PostMapping("/api/authentication/logout")
  public VxManagementBoLoginResDto logout() {
    VxAuthentication authentication = authenticationManager.getAuthentication();
    authenticationManager.unAuthenticate(authentication);
    VxManagementBoLoginResDto res = new VxManagementBoLoginResDto();
    res.setUserKey(authentication.getName());
    return res;
  }

  /**
   * 비밀번호를 변경합니다. (본인의 비밀번호를 변경하는 경우)
   * <br>
   * @param in 사용자 ID(아이디), 기존 비밀번호, 신규 비밀번호
   * @return VxResponseCode
   */
  @PostMapping("/api/authentication/edit-password")
  public VxResponseCode<?> editPassword(@Valid @RequestBody VxManagementBoPasswordEditReqDto in) {
    userService.updatePassword(VxUserEntity.builder().usrId(in.getUsrId()).oldPwd(in.getOldPwd()).pwd(in.getNewPwd()).build());
    return VxCoreResponseCodes.SUCCESS;
  }

  /**
   * 사용자 Account(계정) 정책 검사
   */
  @Autowired
  private VxUserAccountPolicyResolver userAccountPolicyResolver;

  /**
   * GET 요청 사용자 ID(아이디) 정책 검사
   * @param userId 사용자 ID(아이디)
   * @return ValidationResult
   */
  @GetMapping("/api/authentication/validate/id")
  public VxUserAccountPolicyResolver.ValidationResult validateId(String userId){
    return userAccountPolicyResolver.validateUserId(userId);
  }

  /**
   * POST 요청 본문(Body) 사용자 ID(아이디) 정책 검사
   * @return ValidationResult
   */
  @PostMapping("/api/authentication/validate/id")
  public VxUserAccountPolicyResolver.ValidationResult postValidateId(@RequestBody VxManagementBoValidateUserIdReqDto param){
    return userAccountPolicyResolver.validateUserId(param.getUserId());
  }

  /**
   * GET 요청 사용자 비밀번호 정책 검사
   * @param password 사용자 비밀번호
   * @param oldPassword 이전 사용자 비밀번호
   * @param userId 사용자 ID(아이디)
   * @return ValidationResult
   */
  @GetMapping("/api/authentication/validate/password")
  public VxUserAccountPolicyResolver.ValidationResult validatePassword(String password, String oldPassword, String userId){
    return userAccountPolicyResolver.validatePassword(password, oldPassword, userId);
  }

  /**
   * POST 요청 본문(Body) 사용자 비밀번호 정책 검사
   * @return ValidationResult
   */
  @PostMapping("/api/authentication/validate/password")
  public VxUserAccountPolicyResolver.ValidationResult postValidatePassword(@RequestBody VxManagementBoValidateUserPasswordReqDto param){
    return userAccountPolicyResolver.validatePassword(param.getPassword(), param.getOldPassword(), param.getUserId());
  }

}
