package me.vectorx.spring.security.authentication.request.token;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 인증 요청 Token 기본형. 인증 결과(VxAuthentication)에 함께 저장되므로 직렬화 가능하다.
 */
@Getter
@Setter
public class VxAuthenticationRequestToken implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 사용자 이름(ID) */
    private String userName;
}
