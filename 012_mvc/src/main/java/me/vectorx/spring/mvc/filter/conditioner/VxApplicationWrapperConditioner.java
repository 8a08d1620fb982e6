/*
 * Veto hooks for wrapping: either method can return false to opt a request or its response out,
 * and both accept everything by default.
 */
package me.vectorx.spring.mvc.filter.conditioner;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface VxApplicationWrapperConditioner {

  default boolean supportsRequest(HttpServletRequest request) {
    return true;
  }

  default boolean supportsResponse(HttpServletRequest request, HttpServletResponse response) {
    return true;
  }

}
