package me.vectorx.spring.management.bo.authentication;

import me.vectorx.spring.security.config.VxSecurityConfigure;

import org.springframework.security.config.annotation.web.builders.WebSecurity;

/**
 * BackOffice Security Configure 클래스
 * <br><br>
 *
 * 로그인 URL(/api/authentication/login)은 Security 적용 대상에서 제외합니다.<br>
 */
public class VxManagementBoSecurityConfigure implements VxSecurityConfigure {

  @Override
  public void postConfigure(WebSecurity web) throws Exception {
    /* 로그인 API는 인증 없이 호출되어야 하므로 Security 적용에서 제외 */
    web.ignoring().antMatchers("/api/authentication/login");

  }

}
