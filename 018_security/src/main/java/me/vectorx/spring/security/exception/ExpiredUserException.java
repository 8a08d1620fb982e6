/*
 * A distinct VxSecurityException subtype; its constructor does nothing beyond handing the response
 * code to the parent.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class ExpiredUserException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public ExpiredUserException(VxResponseCode<?> code) {
    super(code);
  }
}
