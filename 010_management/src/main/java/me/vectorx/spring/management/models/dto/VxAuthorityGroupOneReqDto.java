package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotEmpty;

import lombok.AccessLevel;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

/**
 * <b>권한 그룹 정보 조회 API 요청 데이터</b>
 */
@Data
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class VxAuthorityGroupOneReqDto extends VxRestDto {

	/**
	 * Carries no constraint, so it may be null or empty.
	 */
	String upperAuthorityGroupId;

	@NotEmpty
	String authorityGroupId;

}
