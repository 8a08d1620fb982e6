package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.mvc.rest.model.VxRestDto;

/**
 * <b>권한 그룹 등록/수정 요청</b>
 */
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class VxAuthorityGroupReqDto extends VxRestDto {

	@NotNull
	private VxAuthorityGroupEntity authorityGroup;

}
