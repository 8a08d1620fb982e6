/*
 * A VxSecurityException subtype that can be caught on its own; its constructor just passes the
 * response code.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class NotMatchUserException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public NotMatchUserException(VxResponseCode<?> code) {
    super(code);
  }
}
