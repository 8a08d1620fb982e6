/*
 * A distinct VxSecurityException subtype whose only constructor forwards the supplied response
 * code to the parent unchanged.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class CredentialsExpiredUserException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public CredentialsExpiredUserException(VxResponseCode<?> code) {
    super(code);
  }
}
