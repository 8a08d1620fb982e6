/*
 * Looks up localized messages from Spring's MessageSource using the locale bound to the current
 * thread. A missing code becomes null or a caller-supplied default instead of an exception. The
 * MessageSource is field-injected, so the class works only as a Spring-managed bean.
 */
package me.vectorx.spring.core.message;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;

public class VxMessageContext {
    @Autowired
    private MessageSource messageSource;

    public String getMessage(String code) {
        try {
            if (code == null) {
                return null;
            }
            Locale locale = LocaleContextHolder.getLocale();
            return messageSource.getMessage(code, null, locale);
        } catch (NoSuchMessageException e) {
            return null;
        }
    }

    public String getMessage(String code, String[] args) {
        try {
            if (code == null) {
                return null;
            }
            Locale locale = LocaleContextHolder.getLocale();
            return messageSource.getMessage(code, args, locale);
        } catch (NoSuchMessageException e) {
            return null;
        }
    }

    /**
     * A null code and a code the source cannot resolve both yield defaultMessage, and the default
     * is never handed to the MessageSource itself.
     */
    public String getMessage(String code, String[] args, String defaultMessage) {
        try {
            if (code == null) {
                return defaultMessage;
            }
            Locale locale = LocaleContextHolder.getLocale();
            return messageSource.getMessage(code, args, locale);
        } catch (NoSuchMessageException e) {
            return defaultMessage;
        }
    }
}
