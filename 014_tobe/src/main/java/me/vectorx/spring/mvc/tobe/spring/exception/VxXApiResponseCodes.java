/*
 * Enum of response codes, each holding a string code, a message and an optional integer
 * nexacroResponseCode. exception(...) wraps a constant in a VxXApiException that carries that
 * integer and the given arguments.
 */
package me.vectorx.spring.mvc.tobe.spring.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

public enum VxXApiResponseCodes implements VxResponseCode<Object> {

    /**
     * Built with the two-argument constructor, so its integer code stays -1. VxEmptyXApiResult
     * throws it from each mutator it overrides.
     */
    CANNOT_MODIFY_EMPTY_RESULT("FX01", "EmptyNexacroResult는 수정이 불가능합니다.");

    private String code;
    private String message;
    /**
     * Default for constants that do not pass a third argument.
     */
    private int nexacroResponseCode = -1;

    VxXApiResponseCodes(String code, String message) {
        this.code = code;
        this.message = message;
    }

    VxXApiResponseCodes(String code, String message, int nexacroResponseCode) {
        this.code = code;
        this.message = message;
        this.nexacroResponseCode = nexacroResponseCode;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Returns the exception instead of throwing it, so callers write "throw X.exception()".
     */
    public VxException exception(Object... messageArguments) {
        return new VxXApiException(nexacroResponseCode, this, messageArguments);
    }

}
