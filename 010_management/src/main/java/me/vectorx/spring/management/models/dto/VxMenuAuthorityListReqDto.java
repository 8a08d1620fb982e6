/*
 * Request body holding authority group IDs; a null or empty list fails validation.
 */
package me.vectorx.spring.management.models.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxMenuAuthorityListReqDto extends VxRestDto {
    @NotEmpty
    private List<String> authorityGroupIds;
}
