/*
 * Builds the client validator that matches the configured validation type. HEADER gets a header
 * validator, which is given the encryption type, header name, secret and exclude patterns. DEVICE
 * gets a device-id validator, which keeps the whole settings object. NONE yields null, so callers
 * must read a null result as "no client validation".
 */
package me.vectorx.spring.security.authentication.validation;

import me.vectorx.spring.security.authentication.properties.ClientValidationType;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;

public class VxClientValidatorFactory {
    public static VxClientValidator getClientValidator(VxAuthenticationProperties properties) {
        VxAuthenticationProperties.ClientValidation clientValidationProp = properties.getClientValidation();
        if(ClientValidationType.NONE.equals(clientValidationProp.getType())) {
            return null;
        } else if(ClientValidationType.HEADER.equals(clientValidationProp.getType())) {
            return new VxHttpHeaderClientValidator(clientValidationProp.getEncryptionType(),
                    clientValidationProp.getValidationKeyName(), clientValidationProp.getSecret(), clientValidationProp.getExcludeUrlPatterns());
        } else if(ClientValidationType.DEVICE.equals(clientValidationProp.getType())) {
            return new VxDeviceIdClientValidator(clientValidationProp);
        }
        // A type that matches none of the three constants, a null type included, also falls
        // through to null.
        return null;
    }
}
