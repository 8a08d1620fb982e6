/*
 * Decrypts a payload in the __usp parameter using a key derived per request from the X-Tran-Id
 * header, then deserializes the JSON into a VxParsedSecuredRequestParameter. support requires both
 * the header and the parameter to be non-empty. Without the header, parse is never selected by
 * support. All failures are logged and rethrown as an invalid-request-value exception.
 */
package me.vectorx.spring.mvc.view.rest;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.VxStringUtils;
import me.vectorx.spring.mvc.filter.security.VxParsedSecuredRequestParameter;
import me.vectorx.spring.mvc.filter.security.VxSecuredWebRequestParser;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class VxDefaultSecuredWebRequestParser implements VxSecuredWebRequestParser {
    public static final String SECRET_PARAMETER_KEY = "__usp";

    @Override
    public boolean support(HttpServletRequest httpServletRequest) {
        return StringUtils.isNotEmpty(httpServletRequest.getHeader("X-Tran-Id")) &&
                StringUtils.isNotEmpty(httpServletRequest.getParameter(SECRET_PARAMETER_KEY));
    }

    @Override
    public VxParsedSecuredRequestParameter parse(HttpServletRequest httpServletRequest) {
        try {
            var encryptedRequestContent = httpServletRequest.getParameter(SECRET_PARAMETER_KEY);
            // the key is the first 16 characters of the transaction id header, base64 encoded
            var secret = VxStringUtils.encodeBase64String(
                    httpServletRequest.getHeader("X-Tran-Id").substring(0, 16).getBytes(StandardCharsets.UTF_8)
            );
            // Example: header "0123456789abcdefXYZ" yields the 16 bytes of "0123456789abcdef",
            // Base64-encoded to a 24-character secret ending in "==". Non-ASCII characters give
            // more than 16 bytes.
            var decryptedRequestContent = VxEncAesUtils.decryptForClient(encryptedRequestContent, secret);
            return VxJsonUtils.deserialize(decryptedRequestContent, VxParsedSecuredRequestParameter.class);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Also catches a header shorter than 16 characters, where substring throws, so it
            // surfaces as INVALID_REQUEST_VALUE.
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
    }
}
