/*
 * Contract for a single permission decision. Its default methods pull the role and channel lists
 * out of the annotation and never return null.
 */
package me.vectorx.spring.security.authority.permission;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;

public interface VxPermissionAuthorityChecker {
    boolean check(VxPermission permission, VxAuthentication authentication);
    /**
     * value wins over roles. For example, value {"ADMIN"} with roles {"USER"} gives {"ADMIN"}, and
     * when both are empty the result is an empty array.
     */
    default String[] getRoles(VxPermission permission) {
        if(permission.value() != null && permission.value().length > 0) {
            return permission.value();
        } else if(permission.roles() != null && permission.roles().length > 0) {
            return permission.roles();
        }
        return new String[0];
    }
    /**
     * A null channels attribute becomes an empty array, so callers can check the length safely.
     */
    default String[] getChannels(VxPermission permission) {
        if(permission.channels() == null) {
            return new String[0];
        }
        return permission.channels();
    }
}
