package me.vectorx.spring.mvc.tobe.xapi.tx;

/**
 * A failure to read, write or send platform data.
 */
public class PlatformException extends Exception {

    private static final long serialVersionUID = 1L;

    public PlatformException(String message) {
        super(message);
    }

    public PlatformException(String message, Throwable cause) {
        super(message, cause);
    }
}
