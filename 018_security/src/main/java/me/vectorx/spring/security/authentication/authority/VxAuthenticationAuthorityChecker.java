package me.vectorx.spring.security.authentication.authority;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;

/**
 * 권한체크 <br>
 */
public interface VxAuthenticationAuthorityChecker<R extends VxAuthentication> {

    /**
     * 권한확인 <br>
     */
    void check(HttpServletRequest request, R authentication);
}
