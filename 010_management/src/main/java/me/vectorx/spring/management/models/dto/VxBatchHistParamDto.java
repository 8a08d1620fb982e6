/*
 * Plain name/value pair for one batch parameter, with Lombok getters, setters and toString and no
 * validation.
 */
package me.vectorx.spring.management.models.dto;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class VxBatchHistParamDto {

	private String batchParamId;

	private String batchParamValue;

}
