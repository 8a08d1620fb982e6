/*
 * Binds an authenticated session to the device that first sends an X-Device-Id header. The first
 * id seen is stored on the authentication and flagged as modified, and later requests must send
 * the same id. Anonymous authentications, excluded paths and requests without the header all pass
 * unchecked.
 */
package me.vectorx.spring.security.authentication.validation;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.apache.commons.lang3.StringUtils;

public class VxDeviceIdClientValidator implements VxClientValidator {
    private VxAuthenticationProperties.ClientValidation clientValidationProp;

    public VxDeviceIdClientValidator(VxAuthenticationProperties.ClientValidation clientValidationProp) {
        this.clientValidationProp = clientValidationProp;
    }

    @Override
    public void validate(VxAuthentication authentication, HttpServletRequest request) {
        if(authentication.isAnonymous() || isExcludeUrl(request)) {
            return;
        }

        try {
            String headerValue = request.getHeader("X-Device-Id");
            // A missing or empty header skips the check, even when a device id is already stored.
            if(StringUtils.isEmpty(headerValue)) {
                return;
            }

            // Right after the id is stored the comparison below sees two equal values, so the
            // request that binds the device always passes.
            if(StringUtils.isEmpty(authentication.getDeviceId())) {
                authentication.setDeviceId(headerValue);        //시큐리티 캐시 수정
                authentication.setModifiedData(true);           //시큐리티 캐시 수정
            }

            // StringUtils.equals handles null. For example, stored id "A" with header "B" throws
            // EXPIRED_AUTHENTICATION.
            if(!StringUtils.equals(authentication.getDeviceId(), headerValue)) {
                throw VxSecurityResponseCodes.EXPIRED_AUTHENTICATION.exception();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Null patterns mean nothing is excluded. Otherwise the request path from VxWebUtils is
     * matched against the Ant-style patterns.
     */
    protected boolean isExcludeUrl(HttpServletRequest request) {
        if(clientValidationProp.getExcludeUrlPatterns() == null) {
            return false;
        }
        String path = VxWebUtils.getRequestPath(request);
        if(VxWebUtils.matchUrlAntPattern(path, clientValidationProp.getExcludeUrlPatterns())) {
            return true;
        }
        return false;
    }
}
