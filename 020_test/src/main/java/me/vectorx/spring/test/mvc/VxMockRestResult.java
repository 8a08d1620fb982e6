package me.vectorx.spring.test.mvc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import lombok.Data;

/**
 * 테스트에서 REST API 응답(VxRestResult)을 읽기 위한 모델입니다.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VxMockRestResult<T> {

    private Map<String, Object> header;
    private String resultCode;
    private String resultMessage;
    private Boolean hasError;
    private T body;
}
