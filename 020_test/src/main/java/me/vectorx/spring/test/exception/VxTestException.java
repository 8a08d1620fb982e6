/*
 * Exception for framework test runs that carries a VxResponseCode and can optionally wrap an
 * underlying cause.
 */
package me.vectorx.spring.test.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

/**
 * VectorX Framework Web Application Test 과정에서 발생되는 예외 유형
 *
 */
public class VxTestException extends VxException {

    private static final long serialVersionUID = 1L;

    public VxTestException(VxResponseCode<?> code) {
        super(code);
    }

    /**
     * Keeps the original failure as the cause alongside the response code.
     */
    public VxTestException(VxResponseCode<?> code, Throwable cause) {
        super(code, cause);
    }
}
