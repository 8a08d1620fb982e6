package me.vectorx.spring.mvc.filter.security;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 암호화된 요청 파라미터를 복호화한 JSON 객체. 모든 키/값을 파라미터로 보관합니다.
 */
public class VxParsedSecuredRequestParameter {

    private Map<String, Object> parameters = new LinkedHashMap<>();

    @JsonAnySetter
    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getParameters() {
        return parameters;
    }
}
