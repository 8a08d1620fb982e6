/*
 * REST request that names one authority group by its numeric id; Lombok generates the accessors,
 * equals/hashCode and toString, and validation rejects a null authGrpId.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

@Data
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class VxAuthorityGroupCheckReqDto extends VxRestDto {

	@NotNull
	private Integer authGrpId;

}
