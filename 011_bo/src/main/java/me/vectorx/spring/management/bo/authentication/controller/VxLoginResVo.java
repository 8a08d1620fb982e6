/*
 * Response body shared by login, login completion and logout, with accessors generated by Lombok
 * @Data. Which fields are set depends on the outcome, and boxed fields left unset stay null.
 */
package me.vectorx.spring.management.bo.authentication.controller;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.List;

import lombok.Data;

import me.vectorx.spring.management.models.VxUserMenuEntity;

import org.springframework.security.core.GrantedAuthority;

@Data
public class VxLoginResVo {
	private String   resCd;
	/**
	 * Lombok drops the "is" prefix for this boolean, so the controller sets it through
	 * setAuthenticated.
	 */
	private boolean  isAuthenticated;
	private boolean  hasUser;
	private String   userKey;
	private String   duplicationKey;
	private String   userName;
	private String   orgNm;
	private String   deptCd;
	private String   deptNm;
	private boolean  resetPassword;

	/**
	 * Boxed so they can be absent, as in the logout response, which sets neither.
	 */
	private Integer  loginFailCnt;
	private Long     pwdUnchangedDays;
	private boolean  completed;

	/**
	 * READ_ONLY: authorities are written to JSON output but ignored when a request body is
	 * deserialized.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	private Collection<? extends GrantedAuthority> authorities;
	private List<VxUserMenuEntity> userMenus;
	private String sessionId;
}
