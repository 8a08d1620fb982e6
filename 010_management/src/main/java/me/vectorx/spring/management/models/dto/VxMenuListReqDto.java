/*
 * Request body carrying a list of upper menu ids, which validation rejects when null or empty.
 */
package me.vectorx.spring.management.models.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxMenuListReqDto extends VxRestDto {
    @NotEmpty
    private List<String> upperMenuIds;
}
