/*
 * Declares the service contract for system login and logout, automatic logout, and password
 * change.
 */
package me.vectorx.spring.management.services;

import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxSystemLoginService extends VxManagementService {
    /**
     * Returns a VxResponseCode for the outcome and declares throws Exception.
     */
    VxResponseCode login(final String usrId, final String pswd, final String sysCd, final String userAgent) throws Exception;

    /**
     * Takes no arguments.
     */
    VxResponseCode logout() throws Exception;

    VxResponseCode autoLogout(final String usrId, final String pswd, final String userAgent) throws Exception;

    VxResponseCode editPassword(final String usrId, final String oriPswd, final String cngPswd) throws Exception;
}
