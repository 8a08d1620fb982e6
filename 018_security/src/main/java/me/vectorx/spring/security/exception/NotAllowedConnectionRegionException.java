/*
 * A distinct VxSecurityException subtype for catching apart; its only constructor forwards the
 * given response code to the parent class.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class NotAllowedConnectionRegionException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public NotAllowedConnectionRegionException(VxResponseCode<?> code) {
    super(code);
  }
}
