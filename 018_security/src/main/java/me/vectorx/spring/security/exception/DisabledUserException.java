/*
 * A VxSecurityException subtype that callers can catch on its own; the constructor just passes the
 * response code.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class DisabledUserException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public DisabledUserException(VxResponseCode<?> code) {
    super(code);
  }
}
