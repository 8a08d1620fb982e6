/*
 * Contract for a token that carries a Spring Security Authentication through a getter and setter.
 */
package me.vectorx.spring.security.authentication.request.token;

import org.springframework.security.core.Authentication;

public interface AuthenticationStoredToken {
    Authentication getAuthentication();
    void setAuthentication(Authentication value);
}
