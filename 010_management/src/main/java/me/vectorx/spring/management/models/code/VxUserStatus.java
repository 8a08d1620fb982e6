/*
 * User status values, each mapped to a two-digit code string exposed through a Lombok getter.
 */
package me.vectorx.spring.management.models.code;

import lombok.Getter;

@Getter
public enum VxUserStatus {

	ACTIVATED("01"),

	SECEDED("02"),

	INACTIVATED("03"),

	LOCKED("04");

	private String code;

	VxUserStatus(String code) {
		this.code = code;
	}

}
