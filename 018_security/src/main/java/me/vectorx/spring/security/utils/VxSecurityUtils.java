/*
 * Reports whether a request carries Boolean true under a fixed attribute key, treating a missing
 * or non-Boolean value as false.
 */
package me.vectorx.spring.security.utils;

import javax.servlet.http.HttpServletRequest;

public abstract class VxSecurityUtils {

  private VxSecurityUtils() {

  }

  public static boolean isSecurityRequest(HttpServletRequest request) {
    Object isSecurityFiltered = request.getAttribute("__vectorx_security_filter_requested__");
    if (isSecurityFiltered == null) {
      return false;
    }
    // A non-Boolean value such as the string "true" falls through and yields false.
    if (isSecurityFiltered instanceof Boolean) {
      return (boolean) isSecurityFiltered;
    }
    return false;
  }

}
