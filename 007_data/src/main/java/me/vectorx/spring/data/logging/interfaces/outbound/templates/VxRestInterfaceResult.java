package me.vectorx.spring.data.logging.interfaces.outbound.templates;

import com.fasterxml.jackson.annotation.JsonIgnore;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.VxXmlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientResponseException;

/**
 * {@link VxRestInterfaceResult} 클래스는 REST API 호출 결과를 캡슐화하여 제공합니다.
 *
 * 응답 본문, 헤더, HTTP 상태, 그리고 예외를 포함한 결과 데이터를 제공하며,
 * JSON 및 XML 형식으로 결과를 변환하는 기능을 지원합니다.
 *
 * @param <T> 결과 본문 타입
 */
public class VxRestInterfaceResult<T> {

    private static final Logger logger = LoggerFactory.getLogger(VxRestInterfaceResult.class);

    /**
     * 응답 본문을 저장하는 필드입니다.
     */
    private T body;

    /**
     * 응답 헤더를 저장하는 필드입니다.
     */
    private HttpHeaders header;

    /**
     * 오류 발생 시 예외를 저장하는 필드입니다.
     */
    private Exception exception;

    /**
     * HTTP 응답 상태를 저장하는 필드입니다.
     */
    private HttpStatus status;

    /**
     * 응답 본문을 반환합니다.
     *
     * @return 응답 본문
     */
    public T getBody() {
        return body;
    }

    /**
     * 응답 헤더를 반환합니다. JSON 변환 시 포함되지 않습니다.
     *
     * @return 응답 헤더
     */
    @JsonIgnore
    public HttpHeaders getHeader() {
        return header;
    }

    /**
     * 발생한 예외를 반환합니다. JSON 변환 시 포함되지 않습니다.
     *
     * @return 예외 객체
     */
    @JsonIgnore
    public Exception getException() {
        return exception;
    }

    /**
     * HTTP 응답 상태 코드를 반환합니다. JSON 변환 시 포함되지 않습니다.
     *
     * @return HTTP 상태 코드
     */
    @JsonIgnore
    public HttpStatus getStatus() {
        return status;
    }

    /**
     * 주어진 예외 정보를 기반으로 {@link VxRestInterfaceResult} 객체를 생성합니다.
     *
     * @param <T> 결과 본문 타입
     * @param e 발생한 예외
     * @param option REST 호출 시 사용된 옵션
     * @return 예외 정보가 포함된 {@link VxRestInterfaceResult} 객체
     */
    public static <T> VxRestInterfaceResult<T> error(Exception e,
            VxRestInterfaceTemplate.VxRestTemplateExchangeOption<T> option) {
        VxRestInterfaceResult<T> result = new VxRestInterfaceResult<>();
        // Only a RestClientResponseException carries an HTTP response. Any other exception, such
        // as a connection failure, leaves header, body and status null, with just the exception
        // set.
        if (e instanceof RestClientResponseException exception) {
            result.header = exception.getResponseHeaders();
            // The error payload is parsed with the same option as a success body. If it does not
            // fit type T, body stays null.
            result.body = parseBody(exception.getResponseBodyAsString(), option);
            try {
                // HttpStatus.resolve returns null for a code it does not know, so status can be
                // null here as well as INTERNAL_SERVER_ERROR.
                result.status = HttpStatus.resolve(exception.getRawStatusCode());
            } catch (Exception ex) {
                result.status = HttpStatus.INTERNAL_SERVER_ERROR;
            }
        }

        result.exception = e;
        return result;
    }

    /**
     * 주어진 응답 엔터티를 기반으로 {@link VxRestInterfaceResult} 객체를 생성합니다.
     *
     * @param <T> 결과 본문 타입
     * @param res 응답 엔터티
     * @param option REST 호출 시 사용된 옵션
     * @return 응답 정보가 포함된 {@link VxRestInterfaceResult} 객체
     */
    public static <T> VxRestInterfaceResult<T> of(ResponseEntity<String> res,
            VxRestInterfaceTemplate.VxRestTemplateExchangeOption<T> option) {
        VxRestInterfaceResult<T> result = new VxRestInterfaceResult<>();
        result.body = parseBody(res.getBody(), option);
        result.header = res.getHeaders();
        result.status = res.getStatusCode();
        return result;
    }

    /**
     * 응답 본문을 지정된 형식에 따라 파싱하여 객체로 변환합니다.
     *
     * @param <T> 결과 본문 타입
     * @param bodyString 응답 본문 문자열
     * @param option REST 호출 시 사용된 옵션
     * @return 파싱된 결과 객체
     */
    private static <T> T parseBody(String bodyString, VxRestInterfaceTemplate.VxRestTemplateExchangeOption<T> option) {
        T body = null;

        // Every failure in this block is logged and swallowed. Callers see a null body, never an
        // exception.
        try {
            if (bodyString == null) body = null;

            // When the return type is String, the raw text is passed through unchanged and no
            // format parsing runs. For example, a body of "{}" comes back as the two-character
            // string.
            if (body == null && option.getReturnType() != null) {
                Class<?> targetClass = option.getReturnType().getRawClass();
                if (targetClass.equals(String.class)) {
                    body = (T) bodyString;
                }
            }

            if (body == null && option.getFormat() == VxRestResultFormat.JSON) {
                body = (T) VxJsonUtils.deserialize(bodyString, option.getReturnType());
            }

            // XML parsing only runs with a return type set. Without one, an XML body stays null.
            if (body == null && option.getFormat() == VxRestResultFormat.XML) {
                if (option.getReturnType() != null) {
                    body = (T) VxXmlUtils.deserialize(bodyString, option.getReturnType());
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        return body;
    }
}
