package me.vectorx.spring.mvc.rest.model;

import lombok.Data;

/**
 * REST 요청 DTO 기본 클래스. 요청 Body 의 header 필드를 담습니다.
 */
@Data
public class VxRestDto {

    private VxRestHeader header;
}
