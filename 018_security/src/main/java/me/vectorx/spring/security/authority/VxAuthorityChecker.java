/*
 * Contract that decides whether a request with a given Spring Security authentication may go
 * ahead, answering with a boolean rather than throwing.
 */
package me.vectorx.spring.security.authority;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;

public interface VxAuthorityChecker {
    boolean check(HttpServletRequest req, Authentication authentication);
}
