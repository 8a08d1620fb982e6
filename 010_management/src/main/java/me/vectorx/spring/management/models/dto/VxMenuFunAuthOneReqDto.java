/*
 * Request body naming one authority group, menu and function together; validation rejects any of
 * the three ids when null or empty.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxMenuFunAuthOneReqDto extends VxRestDto {
    @NotEmpty
    private String authorityGroupId;

    @NotEmpty
    private String menuId;

    @NotEmpty
    private String functionId;
}
