/*
 * Represents a Spring Security granted authority built from a menu ID, a program ID, a function ID
 * and an optional private flag, serializable both by Jackson and by Java serialization. Instances
 * come either from the Jackson property constructor or from static factories that set fields
 * directly through the private no-arg constructor. The shown code never changes the fields after
 * construction. getAuthority derives the role string Spring Security checks, and toString returns
 * that same string. getClientAuthority instead joins all three IDs with colons.
 */
package me.vectorx.spring.management.authentication;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.GrantedAuthority;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VxManagementGrantedAuthority implements GrantedAuthority, Serializable {
		/**
		 * Fixed serial version; changing it breaks deserialization of instances serialized with
		 * the current value.
		 */
		private static final long serialVersionUID = 1519838224300255186L;
		/**
		 * 메뉴 ID
		 */
		private String menuId;
		/**
		 * 프로그램 ID
		 */
		private String programId;
		/**
		 * 기능 ID
		 */
		private String functionId;
		
		/**
		 * Private 여부
		 */
		private Boolean isPrivate;
		
		/**
		 * Used only by the static factories, so any field a factory does not set stays null.
		 */
		private VxManagementGrantedAuthority() {
		}
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
		public VxManagementGrantedAuthority(@JsonProperty("menuId") String menuId, @JsonProperty("programId") String programId, @JsonProperty("functionId") String functionId, @JsonProperty("isPrivate") Boolean isPrivate) {
            this.menuId = menuId;
	        this.programId = programId;
	        this.functionId = functionId;
            this.isPrivate = isPrivate;
		}

		public String getMenuId() {
			return menuId;
		}

		public String getFunctionId() {
			return functionId;
		}

		public String getProgramId() {
			return this.programId;
		}
		
		public Boolean getIsPrivate() {
			return isPrivate;
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.springframework.security.core.GrantedAuthority#getAuthority()
		 */
		@Override
		public String getAuthority() {
			// programId takes precedence over menuId when it is non-empty, and the colon is added
			// only with a non-empty functionId. With menuId "M1", programId "P1" and functionId
			// "F1" this gives "ROLE_P1:F1". With programId null and functionId empty it gives
			// "ROLE_M1". If both programId and menuId are null or empty, defaultIfEmpty returns
			// menuId itself, and StringBuilder appends "" or the text "null".
			StringBuilder sb = new StringBuilder()
														.append("ROLE_")
														.append(StringUtils.defaultIfEmpty(programId, menuId))
														.append(StringUtils.isEmpty(functionId) ? "" : ":")
														.append(StringUtils.defaultIfEmpty(functionId, ""));

			return sb.toString();
		}

			@Override
			public String toString() {
				// Returns the authority string, so logs and string concatenation show the role
				// rather than the object identity.
				return this.getAuthority();
			}
		
		public String getClientAuthority() {
			// Always produces exactly two colons, with null IDs replaced by empty text. For
			// example, ofMenu("M1", "P1") gives "M1:P1:".
			StringBuilder sb = new StringBuilder()
					.append(StringUtils.defaultString(menuId, ""))
					.append(":")
					.append(StringUtils.defaultString(programId, ""))
					.append(":")
					.append(StringUtils.defaultString(functionId, ""));
			
			return sb.toString();
		}

		/**
		 * Leaves functionId and isPrivate null, so getAuthority yields only "ROLE_" plus programId
		 * or menuId.
		 */
		public static VxManagementGrantedAuthority ofMenu(String menuId, String programId) {
			VxManagementGrantedAuthority authority = new VxManagementGrantedAuthority();
			
			authority.menuId = menuId;
			authority.programId = programId;

			return authority;
		}
		
		public static VxManagementGrantedAuthority ofMenuFunction(String menuId, String programId, String functionId) {
			VxManagementGrantedAuthority authority = new VxManagementGrantedAuthority();
			
			authority.menuId = menuId;
			authority.programId = programId;
			authority.functionId = functionId;

			return authority;
		}

		public static VxManagementGrantedAuthority ofMenuPrivateFunction(String menuId, String programId, String functionId) {
			VxManagementGrantedAuthority authority = new VxManagementGrantedAuthority();

			authority.menuId = menuId;
			authority.programId = programId;
			authority.functionId = functionId;
			// Among the factories, only this one sets isPrivate to true. The other factories leave
			// it null, and the JSON constructor takes whatever value is supplied.
			authority.isPrivate = true;

			return authority;
		}

		/**
		 * Stores the whole role text in menuId. For a non-empty role such as "ADMIN", getAuthority
		 * yields "ROLE_ADMIN", and getClientAuthority yields "ADMIN::".
		 */
		public static VxManagementGrantedAuthority fromRole(String role) {
			VxManagementGrantedAuthority authority = new VxManagementGrantedAuthority();

			authority.menuId = role;

			return authority;
		}
}
