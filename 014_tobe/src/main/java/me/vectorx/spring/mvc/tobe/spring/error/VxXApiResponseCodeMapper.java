package me.vectorx.spring.mvc.tobe.spring.error;

import java.util.HashMap;
import java.util.Map;

/**
 * 응답 코드(VxResponseCode.getCode())별 X-API ErrorCode. 빈으로 두면 VxXApiUtils.toNexacroErrorCode 가
 * 다른 규칙보다 먼저 쓴다.
 */
public class VxXApiResponseCodeMapper {

    private final Map<String, Integer> map = new HashMap<>();

    public Map<String, Integer> getMap() {
        return map;
    }
}
