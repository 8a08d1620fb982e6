/*
 * Spring Security authority built from a bare name and reported with a ROLE_ prefix, so role-based
 * checks match it.
 */
package me.vectorx.spring.security.authentication.authority;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.util.Assert;

/**
 * 부여받은 권한 정보
 */
public class VxGrantedAuthority implements GrantedAuthority {

    private static final long serialVersionUID = 5223480834502814355L;
    public static final String ANONYMOUS_AUTHORITY = "ANONYMOUS";

    private String authority;

    @Override
    public String getAuthority() {
        // The prefix is added on every read: from("ADMIN") yields "ROLE_ADMIN", anonymous() yields
        // "ROLE_ANONYMOUS", and a name never set yields "ROLE_null".
        return "ROLE_" + this.authority;
    }

    public void setAuthority(final String authority) {
        this.authority = authority;
    }

    /**
     * 권한명으로부터 권한정보 부여받은 권한정보 생성 <br>
     * @param authority 권한명
     * @return 권한정보
     */
    public static VxGrantedAuthority from(final String authority) {
        // Rejects a null or empty name with IllegalArgumentException; setAuthority has no such
        // check.
        Assert.hasLength(authority, "authority cannot be empty.");
        VxGrantedAuthority auth = new VxGrantedAuthority();
        auth.setAuthority(authority);
        return auth;
    }

    public static VxGrantedAuthority anonymous() {
        VxGrantedAuthority auth = new VxGrantedAuthority();
        auth.setAuthority(ANONYMOUS_AUTHORITY);
        return auth;
    }
}
