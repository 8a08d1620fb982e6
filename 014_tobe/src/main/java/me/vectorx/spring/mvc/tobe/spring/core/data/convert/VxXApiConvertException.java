package me.vectorx.spring.mvc.tobe.spring.core.data.convert;

/**
 * 변수와 객체 사이 변환 실패.
 */
public class VxXApiConvertException extends Exception {

    private static final long serialVersionUID = 1L;

    public VxXApiConvertException(String message, Throwable cause) {
        super(message, cause);
    }
}
