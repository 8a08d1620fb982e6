/*
 * Grants a permission only when every checker agrees, after a pre-check on authentication state. A
 * completion-required permission needs a completed authentication and any other permission needs a
 * non-anonymous one, but a permission that lists channels bypasses this pre-check.
 */
package me.vectorx.spring.security.authority.permission;

import java.util.List;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;

import org.apache.commons.collections.CollectionUtils;

public class VxAllGrantedPermissionAuthorityCheckerExecutor implements VxPermissionAuthorityCheckerExecutor {
    @Override
    public boolean execute(List<VxPermissionAuthorityChecker> checkers, VxPermission permission, VxAuthentication authentication) {
        if(permission.requireCompletion()) {
            if(!(authentication.isAuthenticationCompleted()) && permission.channels().length == 0) {
                return false;
            }
        } else if(authentication.isAnonymous() && permission.channels().length == 0) {
            return false;
        }
        // A null or empty checker list grants once the pre-check has passed.
        if(CollectionUtils.isEmpty(checkers)) {
            return true;
        }
        // Stops at the first checker that returns false, so the later checkers are not called.
        for(VxPermissionAuthorityChecker checker : checkers) {
            if(!checker.check(permission, authentication)) {
                return false;
            }
        }
        return true;
    }
}
