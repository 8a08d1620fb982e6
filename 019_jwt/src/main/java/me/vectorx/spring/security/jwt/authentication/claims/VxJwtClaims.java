package me.vectorx.spring.security.jwt.authentication.claims;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

/**
 * 토큰 생성 시 VxJwtClaimAppender 들이 채우는 Claim 모음
 */
@Getter
public class VxJwtClaims {

    /** Claim 이름과 값 (추가한 순서 유지) */
    private final Map<String, Object> claims = new LinkedHashMap<>();

    /**
     * Claim 을 추가한다. 같은 이름은 덮어쓴다.
     */
    public void put(String name, Object value) {
        this.claims.put(name, value);
    }
}
