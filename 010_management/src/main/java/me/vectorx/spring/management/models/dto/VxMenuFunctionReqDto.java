/*
 * Request body wrapping one menu function entity; only a null entity fails validation, because its
 * nested fields are not cascaded.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxMenuFunctionEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxMenuFunctionReqDto extends VxRestDto {
    @NotNull
    private VxMenuFunctionEntity menuFunction;
}
