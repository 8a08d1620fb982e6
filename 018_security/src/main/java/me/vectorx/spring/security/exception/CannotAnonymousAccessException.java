/*
 * A separate VxSecurityException subtype for catching; its constructor hands the given response
 * code to the parent.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class CannotAnonymousAccessException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public CannotAnonymousAccessException(VxResponseCode<?> code) {
    super(code);
  }
}
