/*
 * Request body wrapping a single menu authority entity that must be non-null; its inner fields are
 * not checked here.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxMenuAuthorityEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxMenuAuthorityReqDto extends VxRestDto {
    @NotNull
    private VxMenuAuthorityEntity menuAuthority;
}
