package me.vectorx.spring.security.authentication.request.token;

import lombok.Getter;
import lombok.Setter;

/**
 * 사용자 이름과 비밀번호로 인증을 요청하는 Token
 */
@Getter
@Setter
public class UserNamePasswordAuthenticationRequestToken extends VxAuthenticationRequestToken {

    private static final long serialVersionUID = 1L;

    /** 비밀번호 (평문, PasswordEncoder 로 비교) */
    private String password;
}
