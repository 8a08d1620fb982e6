/*
 * Request body carrying one system code, which must be neither null nor empty.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxIfsListReqDto extends VxRestDto {
    @NotEmpty
    private String sysCd; // 시스템 코드
}
