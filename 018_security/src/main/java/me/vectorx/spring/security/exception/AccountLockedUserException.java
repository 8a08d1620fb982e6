/*
 * A VxSecurityException subtype that callers can catch apart; its constructor only passes the
 * response code up.
 */
package me.vectorx.spring.security.exception;

import me.vectorx.spring.core.exception.VxResponseCode;

public class AccountLockedUserException extends VxSecurityException {

  private static final long serialVersionUID = 1L;

  public AccountLockedUserException(VxResponseCode<?> code) {
    super(code);
  }
}
