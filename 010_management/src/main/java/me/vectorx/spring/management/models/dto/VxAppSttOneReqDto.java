package me.vectorx.spring.management.models.dto;

import com.sun.istack.NotNull;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class VxAppSttOneReqDto {

	@NotNull
	Integer appSttId;

}
