/*
 * Request wrapping a single VxAppSttEntity; @NotNull rejects a missing appStt but does not check
 * the entity's own fields.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

import me.vectorx.spring.management.models.VxAppSttEntity;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class VxAppSttReqDto {

	@NotNull
	VxAppSttEntity appStt;

}
