/*
 * An exception that pairs a VxResponseCode with an integer nexacroResponseCode, which
 * getNexacroResponseCode returns. The integer is set only by the first two constructors.
 */
package me.vectorx.spring.mvc.tobe.spring.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

public class VxXApiException extends VxException {

    private static final long serialVersionUID = 1L;

    /**
     * -1 means no integer code was given, and the cause-taking constructor leaves it at that.
     */
    private int nexacroResponseCode = -1;

    public VxXApiException(int nexacroResponseCode, VxResponseCode<?> code) {
        // Passes an empty argument array, so the code carries no message arguments.
        super(code, new Object[0]);
        this.nexacroResponseCode = nexacroResponseCode;
    }

    public VxXApiException(int nexacroResponseCode, VxResponseCode<?> code, Object... messageArguments) {
        super(code, messageArguments);
        this.nexacroResponseCode = nexacroResponseCode;
    }

    /**
     * nexacroResponseCode stays at -1 here.
     */
    public VxXApiException(VxResponseCode<?> code, Throwable cause) {
        super(code, cause);
    }

    public int getNexacroResponseCode() {
        return nexacroResponseCode;
    }

}
