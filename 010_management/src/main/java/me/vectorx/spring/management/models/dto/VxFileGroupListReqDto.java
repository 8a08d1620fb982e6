/*
 * Request body holding a list of file group IDs; validation rejects a null or empty list.
 */
package me.vectorx.spring.management.models.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
public class VxFileGroupListReqDto extends VxRestDto {
    @NotEmpty
    List<String> fileGrpIds;
}
