/*
 * Wraps every request and response once per request, before other ordered filters run. It
 * publishes the wrapper pair in VxAppRequestContextHolder, lets the aware beans see the request
 * wrapper, and then runs the chain with the wrappers. Afterwards, even if the chain throws, the
 * aware beans see the response wrapper, the final response is adjusted, and the buffered body is
 * copied to the client. The holder is always cleared at the end.
 */
package me.vectorx.spring.mvc.filter;

import java.io.IOException;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.mvc.filter.conditioner.VxApplicationWrapperConditioner;
import me.vectorx.spring.mvc.properties.VxMvcProperties;
import me.vectorx.spring.mvc.utils.VxWebResponseHelper;

import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

@Slf4j
public class VxGlobalWrapperFilter extends OncePerRequestFilter implements Ordered {

  private List<VxApplicationWrapperAware> applicationWrapperAwares;

  private List<VxApplicationWrapperConditioner> applicationWrapperConditioners;

  private VxMvcProperties properties;


  public VxGlobalWrapperFilter(List<VxApplicationWrapperAware> applicationWrapperAwares,
      List<VxApplicationWrapperConditioner> applicationWrapperConditioners,
      VxMvcProperties properties) {
    this.applicationWrapperAwares = applicationWrapperAwares;
    this.applicationWrapperConditioners = applicationWrapperConditioners;
    this.properties = properties;
  }


  @Override
  public int getOrder() {
    // Integer.MIN_VALUE is the highest precedence, so this filter runs first and later filters
    // already see the wrappers.
    return Integer.MIN_VALUE;
  }

  @Override
  protected void doFilterInternal(final HttpServletRequest request,
      final HttpServletResponse response, final FilterChain filterChain)
      throws ServletException, IOException {

    final HttpServletRequest req = request;
    final HttpServletResponse res = response;
    VxApplicationRequestWrapper reqWrapper =
        new VxApplicationRequestWrapper(req, applicationWrapperConditioners);
    VxApplicationResponseWrapper resWrapper =
        new VxApplicationResponseWrapper(req, res, applicationWrapperConditioners);


    try {
      // The pair is set before the callbacks and the chain so both can reach the wrappers through
      // the holder.
      VxAppRequestContextHolder.set(reqWrapper, resWrapper);
      awareRequestWrapper(reqWrapper);
      filterChain.doFilter(reqWrapper, resWrapper);
    } finally {
      // The nested finally clears the holder even when a callback, the adjustment or the copy
      // throws, so this request's wrappers never outlive it.
      try {
        awareResponseWrapper(resWrapper);
        // This works on the unwrapped request and response, after the response callbacks have seen
        // the buffered body and before that body is copied out.
        VxWebResponseHelper.adjustFinalResponse(req, res);
        // For requests that were not buffered, this returns at once because their output already
        // went straight to the client.
        resWrapper.writeToResponse();
      } finally {
        VxAppRequestContextHolder.clear();
      }
    }
  }


  /**
   * Exceptions from a callback propagate unchanged, which skips the remaining callbacks and, on
   * the request side, the filter chain.
   */
  private void awareRequestWrapper(VxApplicationRequestWrapper requestWrapper) {
    try {
      if (applicationWrapperAwares != null) {
        for (VxApplicationWrapperAware applicationWrapperAware : applicationWrapperAwares) {
          applicationWrapperAware.getRequestWrapper(requestWrapper);
        }
      }
    } catch (Exception e) {
      throw e;
    }
  }

  private void awareResponseWrapper(VxApplicationResponseWrapper responseWrapper) {
    try {
      if (applicationWrapperAwares != null) {
        for (VxApplicationWrapperAware applicationWrapperAware : applicationWrapperAwares) {
          applicationWrapperAware.getResponseWrapper(responseWrapper);
        }
      }
    } catch (Exception e) {
      throw e;
    }
  }

}
