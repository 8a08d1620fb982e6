package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

/**
 * 보안(인증/인가) 예외. 코드, 메시지, HTTP 상태는 응답코드에서 가져온다.
 */
public class VxSecurityException extends VxException {

    private static final long serialVersionUID = 1L;

    public VxSecurityException(VxResponseCode<?> code) {
        super(code);
    }

    public VxSecurityException(VxResponseCode<?> code, Throwable cause) {
        super(code, cause);
    }
}
