package me.vectorx.spring.mvc.rest.model;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.mvc.rest.utils.VxRestUtils;

/**
 * REST API 공통 응답 결과
 */
@Data
public class VxRestResult<T> {

    private VxRestHeader header;

    private String resultCode;

    private String resultMessage;

    private boolean hasError;

    private T body;

    /**
     * 응답에 적용할 HTTP 상태코드. null 이면 바꾸지 않습니다.
     */
    private Integer httpStatusCode;

    /**
     * SUCCESS 코드/메시지로 body 를 감싼 결과 (페이징 목록이면 header 에 페이지와 전체 건수를 넣는다)
     */
    public static <T> VxRestResult<T> success(VxRestHeader header, T body) {
        if (header != null) {
            VxRestUtils.applyDataResponseHeader(header, body);
        }
        VxRestResult<T> ret = new VxRestResult<>();
        ret.setHeader(header);
        ret.setResultCode(VxCoreResponseCodes.SUCCESS.getCode());
        ret.setResultMessage(VxCoreResponseCodes.SUCCESS.getMessage());
        ret.setHasError(false);
        ret.setBody(body);
        return ret;
    }

    /**
     * success 결과와 같은 키의 Map (header 제외)
     */
    public static Map<String, Object> successAsMap(Object body) {
        Map<String, Object> map = new HashMap<>();
        map.put("resultCode", VxCoreResponseCodes.SUCCESS.getCode());
        map.put("resultMessage", VxCoreResponseCodes.SUCCESS.getMessage());
        map.put("hasError", false);
        map.put("body", body);
        return map;
    }
}
