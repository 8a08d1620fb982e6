/*
 * Builds a profile token by passing the active Spring profile name through
 * VxEncAesUtils.encryptForClient twice with the same secret, and writes it into a response cookie.
 * The same token is returned on its own so callers can compare a client-sent value against it.
 */
package me.vectorx.spring.mvc.view.utils;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.spring.VxProfileSupport;
import me.vectorx.spring.mvc.utils.VxCookieUtils;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.apache.commons.lang3.StringUtils;

@Slf4j
@UtilityClass
public class VxMvcViewUtils {
    /**
     * Any failure is logged and swallowed. A null cookiePath falls back to "/", and a max age of
     * -1 is passed on to VxCookieUtils.
     */
    public static void addProfileInfo(String key, String secret, String cookiePath) {
        try {
            VxCookieUtils.addCookie(VxWebUtils.getCurrentResponse(), key, VxMvcViewUtils.getEncryptedProfile(secret), StringUtils.defaultString(cookiePath, "/"), -1);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Returns null when the profile lookup or either encryption step throws, so callers comparing
     * against this value must allow for null.
     */
    public static String getEncryptedProfile(String secret) {
        try {
            return VxEncAesUtils.encryptForClient(
                    VxEncAesUtils.encryptForClient(VxProfileSupport.getCurrentProfile().getName(), secret), secret);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }
}
