/*
 * Request body wrapping one menu entity; validation checks only that the entity is present, not
 * its fields.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

import me.vectorx.spring.management.models.VxMenuEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxMenuReqDto extends VxRestDto {
    @NotNull
    private VxMenuEntity menu;
}
