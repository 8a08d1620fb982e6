/*
 * Supplies global authority entries, which the permission interceptor scans for ROLE rules that
 * match a request.
 */
package me.vectorx.spring.security.authority;

import java.util.List;

public interface VxGlobalAuthorityConfigurer {
    List<VxAuthority> getAuthorities();
}
