/*
 * Defines the pluggable step that turns a controller return value into a wrapped REST response,
 * plus a shared check of the current request against the wrapper conditioners. Both result
 * builders return null by default, so an implementation must override them to produce a wrapper.
 */
package me.vectorx.spring.mvc.rest.utils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.rest.condition.VxRestResultWrapperConditioner;
import me.vectorx.spring.mvc.rest.properties.VxMvcRestProperties;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;

public interface VxRestBodyWriteHandler {
  Object handleBodyWrite(
    VxMvcRestProperties properties,
    List<VxRestResultWrapperConditioner> conditioners,
    Object body,
    MethodParameter returnType,
    MediaType selectedContentType,
    Class<? extends HttpMessageConverter<?>> selectedConverterType,
    ServerHttpRequest request,
    ServerHttpResponse response
  );

  /**
   * 성공 결과 Wrapping.
   * 기본 구현은 null을 반환한다.
   */
  default Object getSuccessResult(Object body) {
    return null;
  }

  /**
   * 실패 결과 Wrapping.
   * 기본 구현은 null을 반환한다.
   */
  default Object getFailureResult(String code, String message) {
    return null;
  }

  /**
   * Every conditioner must accept the request, and the first refusal ends the check. A null list
   * accepts everything, and an empty list also passes because the loop never runs.
   */
  static boolean supports(HttpServletRequest request, List<VxRestResultWrapperConditioner> conditioners) {
    if (conditioners == null) {
      return true;
    }
    for (VxRestResultWrapperConditioner conditioner : conditioners) {
      if (!conditioner.supports(request)) {
        return false;
      }
    }

    return true;
  }
}
