/*
 * Decides one permission from the roles and channels on its annotation. It grants when neither is
 * given, then when authentication.hasRole accepts the roles, and failing that when the current
 * process's channel code contains one of the channels.
 */
package me.vectorx.spring.security.authority.permission;

import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;

import org.apache.commons.lang3.StringUtils;

public class VxDefaultPermissionAuthorityChecker implements VxPermissionAuthorityChecker {
    @Override
    public boolean check(VxPermission permission, VxAuthentication authentication) {
        boolean result = false;
        String[] roles = getRoles(permission);
        String[] channels = getChannels(permission);

        // An annotation with no roles and no channels always grants.
        if(roles.length < 1 && channels.length < 1) {
            return true;
        }

        if(roles.length > 0 && authentication.hasRole(roles)) {
            result = true;
        }

        // Channels are consulted only when the role test did not already grant.
        if(!result && channels.length > 0) {
            // containsAny tests for substrings. For example, channel code "WEB01" with channels
            // {"WEB"} matches.
            result = StringUtils.containsAny(VxProcessInfoUtils.currentProcessInfo().getChannelCode(), channels);
        }

        return result;
    }
}
