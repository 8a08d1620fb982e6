/*
 * Request body addressing an interface by its ID and version, and both strings must be non-empty.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxIfsOneReqDto extends VxRestDto {
    @NotEmpty
    private String ifId; // 인터페이스 식별자

    @NotEmpty
    private String ifVer; // 인터페이스 버전 식별자
}
