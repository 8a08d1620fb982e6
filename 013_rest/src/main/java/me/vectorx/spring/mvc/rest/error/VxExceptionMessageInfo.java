/*
 * Pairs an exception type with either a fixed message or a formatter, and each constructor sets
 * only one of the two. getExceptionMessage resolves the text in order: the formatter if it is set,
 * then a non-empty fixed message, then the exception's own message, which may be null.
 */
package me.vectorx.spring.mvc.rest.error;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class VxExceptionMessageInfo {

    private Class<? extends Throwable> clazz;
    private String message;
    private MessageFormatter formatter;

    public VxExceptionMessageInfo(Class<? extends Throwable> clazz, MessageFormatter formatter) {
        this.clazz = clazz;
        this.formatter = formatter;
    }

    public VxExceptionMessageInfo(Class<? extends Throwable> clazz, String message) {
        this.clazz = clazz;
        this.message = message;
    }

    public String getExceptionMessage(Throwable e) {
        if(formatter != null)
            return formatter.format(e);

        if(StringUtils.isNotEmpty(message))
            return message;

        return e.getMessage();
    }

    @FunctionalInterface
    public interface MessageFormatter {
        String format(Throwable throwable);
    }

}
