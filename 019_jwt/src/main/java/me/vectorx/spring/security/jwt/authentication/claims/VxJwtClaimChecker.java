package me.vectorx.spring.security.jwt.authentication.claims;

import io.jsonwebtoken.Claims;

/**
 * <pre>
 * [설명]
 *  JWT 클레임 정합성 체크
 * </pre>
*/
public interface VxJwtClaimChecker {

    /**
     * 클레임의 정합성을 체크한다
     * @param claims 클레임
     * @return true 정상, false 이상
     */
    boolean check(Claims claims);

}
