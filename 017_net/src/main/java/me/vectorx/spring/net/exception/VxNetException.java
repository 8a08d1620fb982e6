/*
 * Wraps a response code in the core exception type, so network failures travel as one exception
 * class.
 */
package me.vectorx.spring.net.exception;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.exception.VxResponseCode;

public class VxNetException extends VxException {
  private static final long serialVersionUID = 1L;

  public VxNetException(VxResponseCode<?> code) {
    super(code);
  }
}
