/*
 * Request body carrying a list of authority group ids, which validation rejects when null or
 * empty.
 */
package me.vectorx.spring.management.models.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxMenuFunAuthListReqDto extends VxRestDto {
    @NotEmpty
    private List<String> authorityGroupIds;
}
