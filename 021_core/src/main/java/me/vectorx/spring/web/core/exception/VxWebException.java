package me.vectorx.spring.web.core.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

/**
 * Web 관련 예외를 처리하기 위한 기본 예외 클래스입니다.
 *
 * @see VxException
 */
public class VxWebException extends VxException {

    private static final long serialVersionUID = 1L;

    public VxWebException(VxResponseCode<?> code) {
        super(code);
    }

    /**
     * Use when wrapping a lower-level failure so the original cause stays chained.
     */
    public VxWebException(VxResponseCode<?> code, Throwable cause) {
        super(code, cause);
    }

}
