/*
 * Decrypts a client-encrypted payload sent in the __vxp request parameter into a
 * VxParsedSecuredRequestParameter. support only checks that the parameter is non-empty. parse
 * decrypts it with the crypto key from VxMvcViewProperties and deserializes the resulting JSON.
 * Any decryption or parsing failure is logged and rethrown as an invalid-request-value exception.
 */
package me.vectorx.spring.mvc.view.rest;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.filter.security.VxParsedSecuredRequestParameter;
import me.vectorx.spring.mvc.filter.security.VxSecuredWebRequestParser;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class VxBase62SecuredWebRequestParser implements VxSecuredWebRequestParser {
    public static final String SECRET_PARAMETER_KEY = "__vxp";

    @Override
    public boolean support(HttpServletRequest httpServletRequest) {
        return StringUtils.isNotEmpty(httpServletRequest.getParameter(SECRET_PARAMETER_KEY));
    }

    @Override
    public VxParsedSecuredRequestParameter parse(HttpServletRequest httpServletRequest) {
        // The properties bean is fetched from the application context on every call, outside the
        // try block. A failed lookup therefore propagates as is instead of becoming
        // INVALID_REQUEST_VALUE.
        var vxMvcViewProperties = VxApplicationContextProvider.getBean(VxMvcViewProperties.class);
        try {
            var encryptedRequestContent = httpServletRequest.getParameter(SECRET_PARAMETER_KEY);
            var secret = vxMvcViewProperties.getClientCryptoKey();
            var decryptedRequestContent = VxEncAesUtils.decryptForClient(encryptedRequestContent, secret);
            return VxJsonUtils.deserialize(decryptedRequestContent, VxParsedSecuredRequestParameter.class);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Decryption and JSON errors alike become one response code; the cause is only in the
            // log.
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
        }
    }
}
