package me.vectorx.spring.core.validation;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;

import org.apache.commons.lang3.StringUtils;

/**
 * Asserts of request values. A failure throws INVALID_REQUEST_VALUE with the given message.
 */
@UtilityClass
public class VxAssert {

    public static void hasText(String text, String message) {
        if (StringUtils.isBlank(text)) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception(message);
        }
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception(message);
        }
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception(message);
        }
    }
}
