package me.vectorx.spring.security.jwt.authentication.claims;

import org.springframework.security.core.Authentication;

/**
 * <pre>
 * [설명]
 *  JWT 클레임 생성 전략 메소드
 * </pre>
*/
public interface VxJwtClaimAppender {

    /**
     * @param claims 클레임
     * @param authentication 인증 객체
     */
    void append(VxJwtClaims claims, Authentication authentication);

}
