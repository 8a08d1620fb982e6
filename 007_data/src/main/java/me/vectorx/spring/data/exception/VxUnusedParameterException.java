package me.vectorx.spring.data.exception;

/**
 * 전달한 객체의 값을 추출할 때 객체 정보에 처리하지 않은 값이 있을 경우 Exception 처리함
 * 
 *
 */
public class VxUnusedParameterException extends RuntimeException {

    private static final long serialVersionUID = -5205363581642275419L;

    private String unusedKey;

    /**
     * Carries only the key name. No exception message is set, so getMessage() returns null.
     */
    public VxUnusedParameterException(String unusedKey) {
        this.unusedKey = unusedKey;
    }

    public String getUnusedKey() {
        return unusedKey;
    }
}
