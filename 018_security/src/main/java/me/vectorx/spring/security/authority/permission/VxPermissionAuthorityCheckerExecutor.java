/*
 * Combines a list of checkers into a single grant decision for a permission and an authentication.
 * The implementations here need either all or any of the checkers to agree.
 */
package me.vectorx.spring.security.authority.permission;

import java.util.List;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;

public interface VxPermissionAuthorityCheckerExecutor {
    boolean execute(List<VxPermissionAuthorityChecker> checkers, VxPermission permission, VxAuthentication authentication);
}
