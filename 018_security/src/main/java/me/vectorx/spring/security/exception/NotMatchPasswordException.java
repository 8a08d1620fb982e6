/*
 * A separate VxSecurityException subtype; the constructor only forwards the response code to the
 * parent.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class NotMatchPasswordException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public NotMatchPasswordException(VxResponseCode<?> code) {
    super(code);
  }
}
