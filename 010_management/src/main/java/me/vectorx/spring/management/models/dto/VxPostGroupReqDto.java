/*
 * Request body wrapping one post group entity; validation rejects a null entity but does not
 * descend into its fields.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxPostGroupEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxPostGroupReqDto extends VxRestDto {
    @NotNull
    private VxPostGroupEntity postGroup;
}
