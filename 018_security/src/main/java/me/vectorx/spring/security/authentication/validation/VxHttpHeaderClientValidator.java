/*
 * Checks that a configured request header, AES-decrypted with a shared secret if set up that way,
 * holds the authenticated name. Excluded paths and requests without the header pass. A value that
 * differs from authentication.getName() raises EXPIRED_AUTHENTICATION. Anonymous authentications
 * are not skipped here, so they are compared like any other.
 */
package me.vectorx.spring.security.authentication.validation;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.properties.ClientValidationValueEncryptionType;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.apache.commons.lang3.StringUtils;

public class VxHttpHeaderClientValidator implements VxClientValidator {
    /**
     * These are set once in the constructor from the client-validation settings and are not
     * changed afterwards.
     */
    private ClientValidationValueEncryptionType encryptionType;
    private String headerName;
    private String secret;
    private String[] excludeUrlPatterns;

    public VxHttpHeaderClientValidator(ClientValidationValueEncryptionType encryptionType, String headerName
        , String secret, String[] excludeUrlPatterns) {
        this.encryptionType = encryptionType;
        this.headerName = headerName;
        this.secret = secret;
        this.excludeUrlPatterns = excludeUrlPatterns;
    }

    @Override
    public void validate(VxAuthentication authentication, HttpServletRequest request) {
        if(isExcludeUrl(request)) {
            return;
        }

        try {
            // The header is decoded before use, and an absent or empty header comes back as null,
            // which ends the check early.
            String headerValue = getDecyrptedHeaderValue(request.getHeader(headerName));
            if(StringUtils.isEmpty(headerValue)) {
                return;
            }

            // For example, a header that decodes to "user1" on an authentication named "user2" is
            // rejected. A matching name passes.
            if(!StringUtils.equals(authentication.getName(), headerValue)) {
                throw VxSecurityResponseCodes.EXPIRED_AUTHENTICATION.exception();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Null patterns mean nothing is excluded. Otherwise the path from VxWebUtils must match one of
     * the Ant-style patterns.
     */
    protected boolean isExcludeUrl(HttpServletRequest request) {
        if(excludeUrlPatterns == null) {
            return false;
        }
        String path = VxWebUtils.getRequestPath(request);
        if(VxWebUtils.matchUrlAntPattern(path, excludeUrlPatterns)) {
            return true;
        }
        return false;
    }

    /**
     * Empty input gives null. NONE returns the raw value and AES256_DEFAULT decrypts it with the
     * configured secret. Any other type, null included, also returns the raw value.
     */
    protected String getDecyrptedHeaderValue(String headerValue) {
        if(StringUtils.isEmpty(headerValue)) {
            return null;
        }

        if(ClientValidationValueEncryptionType.NONE.equals(encryptionType)) {
            return headerValue;
        } else if(ClientValidationValueEncryptionType.AES256_DEFAULT.equals(encryptionType)) {
            return VxEncAesUtils.decryptForClient(headerValue, secret);
        }

        return headerValue;
    }
}
