/*
 * A separate VxSecurityException subtype for targeted catching; its one constructor forwards the
 * given response code to the parent.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class DuplicatedAuthenticationException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public DuplicatedAuthenticationException(VxResponseCode<?> code) {
    super(code);
  }
}
