/*
 * Request body carrying a list of post group ids, rejected by validation when null or empty.
 */
package me.vectorx.spring.management.models.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxPostGroupListReqDto extends VxRestDto {
    @NotEmpty
    private List<String> postGrpIds;
}
