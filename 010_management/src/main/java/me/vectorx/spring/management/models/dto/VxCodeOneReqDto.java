/*
 * Request body carrying a group code and a detail code, both of which must be non-null and
 * non-empty strings.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxCodeOneReqDto extends VxRestDto {
    @NotEmpty
    private String grpCd; // 코드 그룹 식별자

    @NotEmpty
    private String dtlCd; // 코드 상세 식별자
}
