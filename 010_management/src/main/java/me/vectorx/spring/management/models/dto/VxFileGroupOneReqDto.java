/*
 * Request body naming one file group by an ID that must be a non-empty string.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxFileGroupOneReqDto extends VxRestDto {
    @NotEmpty
    private String fileGrpId; // 파일 그룹 식별자
}
