/*
 * Holds mutable authentication settings with defaults, made into a plain bean by Lombok-generated
 * getters, setters, equals, hashCode and toString. The nested ClientValidation groups the
 * client-validation settings, and a fresh instance is created for each properties object.
 */
package me.vectorx.spring.security.authentication.properties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class VxAuthenticationProperties {

	private boolean allowAnoymousAuthentication = true;

	private String systemName;

	private String systemKey;

	private String cookiePath = "/";

	private int maxAuthenticationKeyRequestNumbers = 5;
	
	private int maxAuthenticationKeyValidSeconds = 0;

	private boolean checkDuplication;

	private AuthenticationDuplicationCheckType duplicationCheckType = AuthenticationDuplicationCheckType.BY_USER;

	private AuthenticationRealTimeDuplicationCheckType duplicationRealtimeCheckType = AuthenticationRealTimeDuplicationCheckType.NONE;

	private String realtimeDuplicationCheckUrl;

	/**
	 * Created eagerly, so reading nested values gives their defaults without a null check unless a
	 * setter replaces it with null.
	 */
	private ClientValidation clientValidation = new ClientValidation();

	@Getter
	@Setter
	@EqualsAndHashCode
	@ToString
	public static class ClientValidation {

		private ClientValidationType type = ClientValidationType.NONE;

		private ClientValidationValueEncryptionType encryptionType = ClientValidationValueEncryptionType.AES256_DEFAULT;

		private String validationKeyName = "X-Sec-Valid-Key";

		private String secret;

		/**
		 * Has no default, so this array stays null until it is set.
		 */
		private String[] excludeUrlPatterns;

	}

}
