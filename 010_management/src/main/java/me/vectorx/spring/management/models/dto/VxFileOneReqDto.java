/*
 * Request body identifying a file; the ID must be non-empty, while the number has no constraint
 * and may stay null.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxFileOneReqDto extends VxRestDto {
    @NotEmpty
    private String fileId; // 파일 식별자

    private Integer fileNo; // 파일 번호
}
