/*
 * Builds the default wrapped REST response body. When wrapping is enabled in the properties and
 * every conditioner accepts the current request, a VxResponseCode body becomes a success or
 * failure result that carries its code, message and inner body. Any other body becomes a plain
 * success result. Each result builder first records the result code in the VxRestResCodeStore
 * bean, then attaches the API header read from the current request's attributes.
 */
package me.vectorx.spring.mvc.rest.utils;

import java.util.List;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.rest.VxRestResCodeStore;
import me.vectorx.spring.mvc.rest.condition.VxRestResultWrapperConditioner;
import me.vectorx.spring.mvc.rest.model.VxRestErrResult;
import me.vectorx.spring.mvc.rest.model.VxRestHeader;
import me.vectorx.spring.mvc.rest.model.VxRestResult;
import me.vectorx.spring.mvc.rest.properties.VxMvcRestProperties;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;

public class VxDefaultRestBodyWriteHandler implements VxRestBodyWriteHandler {
  @Override
  public Object handleBodyWrite(
    VxMvcRestProperties properties,
    List<VxRestResultWrapperConditioner> conditioners,
    Object body,
    MethodParameter returnType,
    MediaType selectedContentType,
    Class<? extends HttpMessageConverter<?>> selectedConverterType,
    ServerHttpRequest request,
    ServerHttpResponse response
  ) {
    // With wrapping turned off, the body goes out unchanged and no result code is stored.
    if (!properties.isEnabledWrapping()) {
      return body;
    }

    // 지원하지 않는 요청경우 패스
    if (!VxRestBodyWriteHandler.supports(VxWebUtils.getCurrentRequest(), conditioners)) {
      return body;
    }

    // body가 VxResponseCode 형태이면 - 오류코드 및 Unwrapping된 객체 주입
    if (body != null && body instanceof VxResponseCode<?> ret) {
      // Default Http Status Code
      Integer httpStatusCode = 200;
      // A status from the code is used only on failure. A successful code always sends 200, and a
      // failing code with no status also falls back to 200. For example, a failure carrying 400
      // sends 400, while a success carrying 404 sends 200.
      if (!ret.isSuccess() && ret.httpStatusCode() != null) {
        httpStatusCode = ret.httpStatusCode();
      }
      // HttpStatus.valueOf throws IllegalArgumentException when the number matches no HttpStatus
      // constant.
      response.setStatusCode(HttpStatus.valueOf(httpStatusCode));

      if (ret.isSuccess()) {
        return getSuccessResult(ret.getCode(), ret.getMessage(), ret.getBody());
      } else {
        return getFailureResult(ret.getCode(), ret.getMessage(), ret.getBody());
      }
    } else {
      // Any other body, null included, becomes a success result under the SUCCESS code.
      return getSuccessResult(body);
    }
  }

  // 응답 오류코드 캐시
  protected void storeResCode(String resCode) {
    // The store bean is looked up from the application context on every call rather than held in a
    // field.
    VxRestResCodeStore store = VxApplicationContextProvider.get().getBean(VxRestResCodeStore.class);
    store.store(resCode);
  }

  @Override
  public Object getSuccessResult(Object body) {
    storeResCode(VxCoreResponseCodes.SUCCESS.getCode());
    VxRestHeader requestHeader = VxRestUtils.getCurrentApiHeader();
    return VxRestResult.success(requestHeader, body);
  }

  /**
   * Starts from the default success result and replaces its code and message only when code is
   * non-empty. With a null or empty code, the message argument is ignored too.
   */
  public Object getSuccessResult(String code, String message, Object body) {
    storeResCode(code);
    VxRestHeader requestHeader = VxRestUtils.getCurrentApiHeader();
    VxRestResult<?> result = VxRestResult.success(requestHeader, body);
    if (StringUtils.isNotEmpty(code)) {
      result.setResultCode(code);
      result.setResultMessage(message);
    }

    return result;
  }

  @Override
  public Object getFailureResult(String code, String message) {
    storeResCode(code);
    VxRestHeader requestHeader = VxRestUtils.getCurrentApiHeader();
    return VxRestErrResult.failure(requestHeader, code, message);
  }

  /**
   * Unlike the two-argument failure builder, this one attaches the failing code's payload as the
   * result body.
   */
  public Object getFailureResult(String code, String message, Object body) {
    storeResCode(code);
    VxRestHeader requestHeader = VxRestUtils.getCurrentApiHeader();
    VxRestResult<Object> result = VxRestErrResult.failure(requestHeader, code, message);
    result.setBody(body);

    return result;
  }
}
