package me.vectorx.spring.security.authority;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.http.HttpMethod;

/**
 * 전역 URL 권한 설정 항목
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VxAuthority {

    /** URL (Ant 패턴) */
    private String url;

    /** HTTP 메서드 (null 이면 전체) */
    private HttpMethod httpMethod;

    /** 접근 유형 */
    private VxAccessType accessType;

    /** 접근 유형이 ROLE 인 경우의 권한 (ROLE_ 제외) */
    private String role;
}
