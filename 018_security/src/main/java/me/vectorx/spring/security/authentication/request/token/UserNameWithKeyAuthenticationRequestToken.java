package me.vectorx.spring.security.authentication.request.token;

import lombok.Getter;
import lombok.Setter;

/**
 * 발행된 인증키(OTP 등)로 인증 완료를 요청하는 Token
 */
@Getter
@Setter
public class UserNameWithKeyAuthenticationRequestToken extends VxAuthenticationRequestToken {

    private static final long serialVersionUID = 1L;

    /** 사용자가 입력한 인증키 */
    private String authenticationKey;
}
