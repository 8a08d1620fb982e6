/*
 * Request body wrapping one menu-function-authority entity; validation rejects a null entity, but
 * without @Valid it does not check the entity's own fields.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxMenuFunctionAuthorityEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxMenuFunAuthReqDto extends VxRestDto {
    @NotNull
    private VxMenuFunctionAuthorityEntity menuFunAuth;
}
