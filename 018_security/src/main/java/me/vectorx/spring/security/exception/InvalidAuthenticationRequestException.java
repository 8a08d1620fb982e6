/*
 * A VxSecurityException subtype that callers can catch separately, whose single constructor passes
 * the supplied response code up unchanged.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class InvalidAuthenticationRequestException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public InvalidAuthenticationRequestException(VxResponseCode<?> code) {
    super(code);
  }
}
