/*
 * Runs after each controller that writes a response body and decides whether and how to wrap it.
 * Bodies pass through as they are for handlers or classes marked with the exclusion annotation,
 * for VxRestResult bodies, for Resource bodies and for requests refused by a conditioner. A
 * VxRestResult body still has its result code stored and its HTTP status applied. Everything else
 * goes to the VxRestBodyWriteHandler bean when one is obtained. A new object returned by that
 * handler is serialized to a JSON string if the String converter was selected.
 */
package me.vectorx.spring.mvc.rest.utils;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.rest.VxRestResCodeStore;
import me.vectorx.spring.mvc.rest.condition.VxRestResultWrapperConditioner;
import me.vectorx.spring.mvc.rest.model.VxRestResult;
import me.vectorx.spring.mvc.rest.properties.VxMvcRestProperties;
import me.vectorx.spring.mvc.utils.VxWebResponseHelper;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.springframework.core.MethodParameter;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@RestControllerAdvice
public class VxRestResponseBodyAdvice implements ResponseBodyAdvice<Object> {
    private VxMvcRestProperties properties;
    private List<VxRestResultWrapperConditioner> conditioners;

    public VxRestResponseBodyAdvice(
        VxMvcRestProperties properties,
        List<VxRestResultWrapperConditioner> conditioners
    ) {
        this.properties = properties;
        this.conditioners = conditioners;
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Accepts every return type and converter, so all filtering happens per call inside
        // beforeBodyWrite.
        return true;
    }

    @Override
    public Object beforeBodyWrite(
        Object body,
        MethodParameter returnType,
        MediaType selectedContentType,
        Class<? extends HttpMessageConverter<?>> selectedConverterType,
        ServerHttpRequest request,
        ServerHttpResponse response
    ) {
        // Wrapping 제외 대상 핸들러는 그대로 반환
        if (VxRestUtils.isWrappingExcludedHandlerMethod(returnType.getMethod())) {
            return body;
        }

        // An already wrapped result is never wrapped again. It is only used to record its code and
        // status.
        if (body != null && body instanceof VxRestResult<?> restResult) {
            // 응답 오류코드 캐싱
            VxRestResCodeStore store = VxApplicationContextProvider.get().getBean(VxRestResCodeStore.class);
            store.store(restResult.getResultCode());

            // HttpStatus Code 세팅
            Integer httpStatusCode = restResult.getHttpStatusCode();
            // A null status leaves whatever status the response already has.
            if (httpStatusCode != null) {
                response.setStatusCode(HttpStatus.valueOf(httpStatusCode));
            }

            return body;
        }

        // Resource 응답은 Wrapping 없이 결과 반환.
        if (body instanceof Resource) {
            return body;
        }

        // 지원하지 않는 요청경우 패스
        if (!VxRestBodyWriteHandler.supports(VxWebUtils.getCurrentRequest(), conditioners)) {
            return body;
        }

        // Body변환 처리 및 성공/오류 조건 처리
        VxRestBodyWriteHandler bodyWriteHandler = VxApplicationContextProvider.getBeanSafety(VxRestBodyWriteHandler.class);
        // When no handler is obtained, the body is written unwrapped.
        if (bodyWriteHandler != null) {
            Object result = bodyWriteHandler.handleBodyWrite(
                properties,
                conditioners,
                body,
                returnType,
                selectedContentType,
                selectedConverterType,
                request,
                response
            );
            // A null result, or the same object handed back because wrapping was skipped, leaves
            // the body as it is. Only a new wrapper object goes through adjustResult.
            if (result != null && result != body) {
                return adjustResult(selectedConverterType, result);
            }
        }

        return body;
    }

    /**
     * StringHttpMessageConverter only writes Strings. So when it was chosen for a String return
     * value, the wrapper object is serialized with the Jackson converter's ObjectMapper and the
     * final content type is set to JSON.
     */
    private Object adjustResult(Class<? extends HttpMessageConverter<?>> selectedConverterType, Object result) {
        // StringHttpMessageConverter가 선택된 경우 결과를 JSON 문자열로 직렬화하여 반환
        if (StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType)) {
            MappingJackson2HttpMessageConverter jacksonMessageConverter = VxApplicationContextProvider.getBean(MappingJackson2HttpMessageConverter.class);
            VxWebResponseHelper.setFinalContentType(VxWebUtils.getCurrentRequest(), MediaType.APPLICATION_JSON_VALUE);
            try {
                return jacksonMessageConverter.getObjectMapper().writeValueAsString(result);
            } catch (JsonProcessingException e) {
                // A serialization failure sends the exception text as the body instead of
                // throwing.
                return e.toString();
            }
        }

        return result;
    }
}
