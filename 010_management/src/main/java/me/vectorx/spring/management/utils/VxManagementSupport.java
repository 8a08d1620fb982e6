/*
 * Gives the current user's name: the authentication manager's user key, or the configured default
 * user name when that key is blank. Both beans are fetched from the application context on every
 * call.
 */
package me.vectorx.spring.management.utils;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.StringUtils;

@UtilityClass
public class VxManagementSupport {

    public static String getCurrentUserName() {
        VxManagementCoreProperties managementProperties =
                VxApplicationContextProvider.getBean(VxManagementCoreProperties.class);
        VxAuthenticationManager authenticationManager = VxApplicationContextProvider
                .getBean(VxAuthenticationManager.class);

        // Blank covers a null, empty or whitespace-only key.
        return StringUtils.defaultIfBlank(authenticationManager.getUserKey(), managementProperties.getDefaultUserName());
    }

}
