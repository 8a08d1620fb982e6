/*
 * Serves the back-office login, two-step login completion, logout, password change and
 * account-policy validation endpoints. Both login endpoints build a request token and hand it to
 * getLoginResult. That method calls the authentication manager and turns either a success or a
 * VxSecurityAuthenticationException into a VxLoginResVo. The same manager backs
 * current-authentication and logout, password edits go to the user service, and ID and password
 * checks go to the policy resolver, each exposed as a GET taking query parameters and a POST
 * taking a JSON body.
 */
package me.vectorx.spring.management.bo.authentication.controller;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Optional;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.bo.authentication.request.VxManagementUserAuthenticationKeyRequestToken;
import me.vectorx.spring.management.bo.authentication.request.VxManagementUserRequestToken;
import me.vectorx.spring.management.bo.authentication.user.VxManagmentUser;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.models.VxUserMenuEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxUserMenuService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.policies.VxUserAccountPolicyResolver;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.exception.VxSecurityAuthenticationException;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class VxBoAuthenticationController {
	private VxAuthenticationManager  authenticationManager;
	private VxUserMenuService userMenuService;
	private VxUserService userService;

	/**
	 * Unlike the three fields above, which come through the constructor, these two are
	 * field-injected, so they are still null while the constructor runs.
	 */
	@Autowired
	private VxManagementBoProperties managementBoProperties;

	@Autowired
	private VxUserAccountPolicyResolver   userAccountPolicyResolver;

	public VxBoAuthenticationController(VxAuthenticationManager authenticationManager, VxUserMenuService userMenuService, VxUserService userService) {
		this.authenticationManager = authenticationManager;
		this.userMenuService = userMenuService;
		this.userService = userService;
	}

	/**
	 * First login step: the user ID and password are copied onto a username/password token, and
	 * the response is built entirely by getLoginResult.
	 */
	@RequestMapping("/api/authentication/login")
	public VxLoginResVo login(@RequestBody VxBoLoginReqVo in) throws Exception {
		VxManagementUserRequestToken requestToken = new VxManagementUserRequestToken();
		requestToken.setUserName(in.getUserId());
		requestToken.setPassword(in.getUserPw());
		return getLoginResult(requestToken);
	}

	/**
	 * Second login step: authenticates with the user ID plus an authentication key instead of a
	 * password, through the same result path as login.
	 */
	@RequestMapping("/api/authentication/login-complete")
	public VxLoginResVo completeLogin(@RequestBody VxBoLoginCompleteReqVo in) throws Exception {
		VxManagementUserAuthenticationKeyRequestToken requestToken = new VxManagementUserAuthenticationKeyRequestToken();
		requestToken.setUserName(in.getUserId());
		requestToken.setAuthenticationKey(in.getAuthenticationKey());
		return getLoginResult(requestToken);
	}

	/**
	 * A failed authentication is returned as a normal response rather than rethrown; resCd carries
	 * the exception's client output code and isAuthenticated stays false.
	 */
	protected VxLoginResVo getLoginResult(VxAuthenticationRequestToken requestToken) throws Exception {
		VxAuthentication authentication = null;
		try {
			authentication = this.authenticationManager.authenticate(requestToken);
		} catch (VxSecurityAuthenticationException e) {
			VxLoginResVo res = new VxLoginResVo();
			res.setResCd(e.getClientOutputCode());
			// Defaults to 1 when no stored count is available; with a stored count N the response
			// reports N+1, so a stored 2 becomes 3 and includes the current failed attempt.
			res.setLoginFailCnt(1);

			// User details are filled only when the failure data carries a user, so an unknown ID
			// yields just resCd and the count, with hasUser false.
			if (e.getAuthenticationFailureData().getUser() != null) {
				res.setHasUser(true);
				res.setUserKey(e.getAuthenticationFailureData().getUser().getUserKey());
				res.setAuthorities(e.getAuthenticationFailureData().getUser().getAuthorities());

				if (e.getAuthenticationFailureData().getUser() instanceof VxManagmentUser) {
					VxManagmentUser user = (VxManagmentUser)e.getAuthenticationFailureData().getUser();

					if (user.getLoginFailCnt() != null) {
						res.setLoginFailCnt(user.getLoginFailCnt() + 1);
					}
					// Days since the last password update, counted by calendar date; a null update
					// time falls back to now and gives 0, and an update ten days before today
					// gives 10.
					res.setPwdUnchangedDays(ChronoUnit.DAYS.between(Optional.ofNullable(user.getPwdLstUpdDttm()).orElse(LocalDateTime.now()).toLocalDate(), LocalDate.now()));
					res.setUserName(user.getDisplayName());
					res.setDeptNm(user.getDeptNm());
					res.setDeptCd(user.getDeptCd());
				}
			}

			return res;
		}

		// On success the manager's user is cast to VxManagmentUser; any other user type throws
		// ClassCastException here.
		VxManagmentUser user = (VxManagmentUser) authentication.getUser();

		VxLoginResVo res = new VxLoginResVo();
		res.setAuthenticated(true);
		res.setHasUser(true);
		res.setLoginFailCnt(0);
		res.setResetPassword(user.isResetPassword());
		res.setPwdUnchangedDays(ChronoUnit.DAYS.between(Optional.ofNullable(user.getPwdLstUpdDttm()).orElse(LocalDateTime.now()).toLocalDate(), LocalDate.now()));
		res.setAuthorities(authentication.getAuthorities());
		// Success code, set before the credentials check below so that check can replace it.
		res.setResCd("0000");
		res.setUserKey(authentication.getName());
		res.setDuplicationKey(authentication.getDuplicationKey());
		res.setUserName(user.getDisplayName());
		res.setDeptNm(user.getDeptNm());
		res.setDeptCd(user.getDeptCd());

		// Favorite menus are loaded only when this flag is on, otherwise userMenus stays null; the
		// criteria filter by user ID alone, with no system code as getUserMenus may add.
		if(managementBoProperties.getApp().getUseUserFavoriteMenu()){
			res.setUserMenus(userMenuService.getUserMenus(VxUserMenuEntity.Criteria.builder().usrId(authentication.getName()).build()));
		}

		// completed reports whether the manager regards authentication as finished, and the
		// manager's process ID is returned to the client as sessionId.
		res.setCompleted(authentication.isAuthenticationCompleted());
		res.setSessionId(authentication.getProcessId());

		// Expired credentials still return isAuthenticated true with full user data; only resCd is
		// replaced by the credentials-expired code.
		if (!user.isCredentialsNonExpired()) {
			res.setResCd(VxSecurityResponseCodes.CREDENTIALS_EXPIRED_USER.getCode());
		}

		return res;
	}

	/**
	 * Reads the properties from the application context rather than the injected field; sysCd is
	 * added to the criteria only when the properties exist and include-system-code is on,
	 * otherwise it is null.
	 */
	protected List<VxUserMenuEntity> getUserMenus(String usrId, String sysCd) {
		VxManagementBoProperties prop = VxApplicationContextProvider.getBean(VxManagementBoProperties.class);

		return userMenuService.getUserMenus(
			VxUserMenuEntity.Criteria.builder()
															 .usrId(usrId)
															 .sysCd((prop != null && prop.getApp().getUserMenuIncludeSystemCode()) ? sysCd : null)
															 .build()
		);
	}

	@RequestMapping("/api/authentication/current-authentication")
	public Authentication currentAuthentication() throws Exception {
		return authenticationManager.getAuthentication();
	}

	@RequestMapping("/api/authentication/logout")
	public VxLoginResVo logout() {
		// The authentication is fetched before unAuthenticate so its name can still be returned as
		// userKey afterwards.
		VxAuthentication authentication = this.authenticationManager.getAuthentication();
		this.authenticationManager.unAuthenticate(authentication);

		VxLoginResVo res = new VxLoginResVo();
		res.setUserKey(authentication.getName());
		return res;
	}

	@PostMapping("/api/authentication/edit-password")
	public VxResponseCode editPassword(@Valid @RequestBody VxPasswordEditReqVo in) {
		this.userService.updatePassword(VxUserEntity.builder().usrId(in.getUsrId()).oldPwd(in.getOldPwd()).pwd(in.getNewPwd()).build());
		return VxCoreResponseCodes.SUCCESS;
	}

	/**
	 * The GET variant binds userId from the query string, while the POST variant below reads the
	 * same value from a JSON body.
	 */
	@GetMapping("/api/authentication/validate/id")
	public VxUserAccountPolicyResolver.ValidationResult validateId(String userId) {
		return userAccountPolicyResolver.validateUserId(userId);
	}

	@PostMapping("/api/authentication/validate/id")
	public VxUserAccountPolicyResolver.ValidationResult postValidateId(@RequestBody ValidateUserIdParam param) {
		return userAccountPolicyResolver.validateUserId(param.getUserId());
	}

	/**
	 * JSON body for POST ID validation; Jackson fills it through the setter.
	 */
	public static class ValidateUserIdParam {

		private String userId;


		public String getUserId() {
			return this.userId;
		}


		public void setUserId(final String userId) {
			this.userId = userId;
		}
	}

	/**
	 * Query parameters are passed to the resolver in the order password, oldPassword, userId.
	 */
	@GetMapping("/api/authentication/validate/password")
	public VxUserAccountPolicyResolver.ValidationResult validatePassword(String password, String oldPassword, String userId) {
		return userAccountPolicyResolver.validatePassword(password, oldPassword, userId);
	}

	@PostMapping("/api/authentication/validate/password")
	public VxUserAccountPolicyResolver.ValidationResult postValidatePassword(@RequestBody ValidatePasswordParam param) {
		return userAccountPolicyResolver.validatePassword(param.getPassword(), param.getOldPassword(), param.getUserId());
	}

	/**
	 * JSON body for POST password validation, whose fields map to the same three resolver
	 * arguments.
	 */
	public static class ValidatePasswordParam {

		private String password;
		private String oldPassword;
		private String userId;


		public String getPassword() {
			return this.password;
		}


		public String getOldPassword() {
			return this.oldPassword;
		}


		public String getUserId() {
			return this.userId;
		}


		public void setPassword(final String password) {
			this.password = password;
		}


		public void setOldPassword(final String oldPassword) {
			this.oldPassword = oldPassword;
		}


		public void setUserId(final String userId) {
			this.userId = userId;
		}
		
	}
	
}
