/*
 * Defines X API response codes, each pairing a code with a message; exception() turns a constant
 * into a VxXApiException that also carries a numeric response code.
 */
package me.vectorx.spring.mvc.tobe.spring.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

public enum VxXApiResponseCode implements VxResponseCode<Object> {

    CANNOT_MODIFY_EMPTY_RESULT("FX01", "EmptyNexacroResult는 수정이 불가능합니다."),
    ;

    private String code;
    private String message;
    /**
     * Stays -1 unless the three-argument constructor sets it, so CANNOT_MODIFY_EMPTY_RESULT passes
     * -1.
     */
    private int nexacroResponseCode = -1;

    VxXApiResponseCode(String code, String message){
        this.code = code;
        this.message = message;
    }

    VxXApiResponseCode(String code, String message, int nexacroResponseCode){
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
     * Builds a new exception on each call.
     */
    public VxException exception(Object... messageArguments) {
        return new VxXApiException(nexacroResponseCode, this, messageArguments);
    }
}
