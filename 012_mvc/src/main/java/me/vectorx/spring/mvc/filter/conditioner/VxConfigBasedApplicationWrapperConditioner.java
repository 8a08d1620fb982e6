/*
 * Opts requests out of wrapping when their path matches configured URL patterns, with separate
 * pattern lists for request and response wrapping.
 */
package me.vectorx.spring.mvc.filter.conditioner;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.properties.VxMvcProperties;
import me.vectorx.spring.mvc.utils.VxWebUtils;

public class VxConfigBasedApplicationWrapperConditioner implements
    VxApplicationWrapperConditioner {

  private VxMvcProperties properties;

  public VxConfigBasedApplicationWrapperConditioner(VxMvcProperties properties) {
    this.properties = properties;
  }

  @Override
  public boolean supportsRequest(HttpServletRequest request) {
    // Without a configured list, no request is excluded from request wrapping.
    if (properties.getWrapper().getExcludeRequestUrlPatterns() == null) {
      return true;
    }
    String path = VxWebUtils.getRequestPath(request);
    // A match against the request-side patterns opts this path out of request wrapping.
    if (VxWebUtils.matchUrlAntPattern(path, properties.getWrapper().getExcludeRequestUrlPatterns())) {
      return false;
    }
    return true;
  }

  @Override
  public boolean supportsResponse(HttpServletRequest request, HttpServletResponse response) {
    // Without a configured list, no response is excluded from buffering.
    if (properties.getWrapper().getExcludeResponseUrlPatterns() == null) {
      return true;
    }
    String path = VxWebUtils.getRequestPath(request);
    // A match against the response-side patterns keeps the body unbuffered, so it goes straight to
    // the client.
    if (VxWebUtils.matchUrlAntPattern(path, properties.getWrapper().getExcludeResponseUrlPatterns())) {
      return false;
    }
    return true;
  }
}
