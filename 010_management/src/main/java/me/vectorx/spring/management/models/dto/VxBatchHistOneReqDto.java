package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotEmpty;

import lombok.AccessLevel;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import me.vectorx.spring.mvc.rest.model.VxRestDto;

/**
 * <b>배치 기록 상세 조회 요청</b>
 */
@Data
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class VxBatchHistOneReqDto extends VxRestDto {

	/**
	 * Rejects a null or empty batch history id; whitespace-only values still pass.
	 */
	@NotEmpty
	private String batHistId;

}
