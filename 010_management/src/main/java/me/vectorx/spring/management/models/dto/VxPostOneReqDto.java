/*
 * Request body naming one post by its group id and integer post id, both required to be non-null.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxPostOneReqDto extends VxRestDto {
    @NotNull
    private String postGrpId;

    @NotNull
    private Integer postId;
}
