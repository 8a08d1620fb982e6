/*
 * Request carrying the upper authority group ids used to query the authority group list.
 */
package me.vectorx.spring.management.models.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.AccessLevel;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

/**
 * <b>권한 그룹 리스트 조회 api 요청 데이터</b>
 */
@Data
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class VxAuthorityGroupListReqDto extends VxRestDto {

	@NotEmpty
	List<String> upperAuthorityGroupIds;

}
