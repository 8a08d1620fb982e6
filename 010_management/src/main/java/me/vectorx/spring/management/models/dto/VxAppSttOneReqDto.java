/*
 * Request that identifies one appStt record by its Integer id; validation rejects the request when
 * appSttId is null.
 */
package me.vectorx.spring.management.models.dto;

import javax.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class VxAppSttOneReqDto {

	@NotNull
	Integer appSttId;

}
