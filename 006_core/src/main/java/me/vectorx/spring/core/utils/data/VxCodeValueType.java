/*
 * Maps enum constants to string codes: implementers supply getCode, which Jackson writes as the
 * JSON value, and the static helpers convert between a code and its constant.
 */
package me.vectorx.spring.core.utils.data;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.EnumSet;

import org.apache.commons.lang3.StringUtils;

public interface VxCodeValueType {

	@JsonValue
	public String getCode();
	
	public default String getValue() {
		return null;
	}
	
	/**
	 * A blank code gives null, and so does a code that no constant matches; the match is exact and
	 * case-sensitive.
	 */
	public static <T extends Enum<T> & VxCodeValueType> T valueOf(final Class<T> enumClass, final String code) {
		if (StringUtils.isBlank(code)) {
			return null;
		}
		return EnumSet
				.allOf(enumClass)
				.stream()
				.filter(v -> v.getCode().equals(code))
				.findFirst()
				.orElse(null);
	}
	
	public static <T extends Enum<T> & VxCodeValueType> String toCode(final T enumValue) {
		if (enumValue == null) {
			return null;
		}
		return enumValue.getCode();
	}

}
