/*
 * Represents an anonymous principal as a VxUser whose username and password are both fixed to the
 * constant "Anonymous", whatever is passed in. That username also becomes its user key.
 * Authorities given to the constructors reach the parent, but getAuthorities always answers a
 * one-element list holding the anonymous authority.
 */
package me.vectorx.spring.security.authentication.user;

import java.util.Arrays;
import java.util.Collection;

import me.vectorx.spring.security.authentication.authority.VxGrantedAuthority;

import org.springframework.security.core.GrantedAuthority;

public class VxAnonymousUser extends VxUser {
    private static final long serialVersionUID = 1L;

    public static final String ANONYMOUS_USER_TEMPORARY_ID = "Anonymous";

    public VxAnonymousUser(String username, String password, boolean enabled, boolean accountNonExpired,
                           boolean credentialsNonExpired, boolean accountNonLocked,
                           Collection<? extends GrantedAuthority> authorities) {
        // The username and password arguments are ignored and replaced by the constant.
        super(ANONYMOUS_USER_TEMPORARY_ID, ANONYMOUS_USER_TEMPORARY_ID, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
    }

    public VxAnonymousUser(Collection<? extends GrantedAuthority> authorities) {
        super(ANONYMOUS_USER_TEMPORARY_ID, ANONYMOUS_USER_TEMPORARY_ID,
                true, true, true, true, authorities);
    }

    /**
     * Returns only the anonymous authority. Cannot return <code>null</code>.
     *
     * @return the anonymous authority (never <code>null</code>)
     */
    @Override
    public Collection<GrantedAuthority> getAuthorities() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(VxGrantedAuthority.anonymous());
    }
}
