/*
 * Stamps each entity with registration and update timestamps, an IP and a user id as the entity is
 * created. The initValue field initializer passes this to the static applySystemDefaultFieldValue.
 * Every subclass instance therefore gets these defaults before its own constructor body runs,
 * whether it is built with the no-arg constructor or the builder. The instance method applies the
 * same defaults again later and returns the entity for chaining.
 */
package me.vectorx.spring.management.models.base;

import java.time.LocalDateTime;

import javax.servlet.http.HttpServletRequest;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.core.utils.VxNetUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.base.VxBaseEntity;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.StringUtils;

@ToString
@EqualsAndHashCode(doNotUseGetters = false)
@SuperBuilder
public class VxManagementBaseEntity extends VxBaseEntity {

	/**
	 * <pre>
	 * 상속 하위 인스턴스가 생성될 때 실행되도록 하는 값이다. 
	 * @see VxManagementBaseEntity#applySystemDefaultFieldValue(VxBaseEntity)
	 * @see VxManagementBaseEntity#applySystemDefaultFieldValue()
	 * </pre>
	 */
	@Getter(AccessLevel.PRIVATE)
	private final Object initValue = VxManagementBaseEntity.applySystemDefaultFieldValue(this);

	public VxManagementBaseEntity() {}

	/***
	 * 등록/수정 일시, IP, 사용자 id 기본값을 엔티티에 적용한다.<br>
	 * 필드 초기화에 사용할 수 있도록 항상 null을 반환한다.
	 */
	public static Object applySystemDefaultFieldValue(VxBaseEntity model) {
		// A null request selects the local machine IP instead of the client IP.
		HttpServletRequest request = VxWebUtils.getCurrentRequest();

		// Each call overwrites both timestamps, so calling the instance method on an existing
		// entity also replaces its registration time.
		model.setRegDttm(LocalDateTime.now());
		model.setUpdDttm(LocalDateTime.now());

		if (request == null) {
			model.setRegUsrIp(VxNetUtils.getLocalIp());
			model.setUpdUsrIp(VxNetUtils.getLocalIp());
		} else {
			model.setRegUsrIp(VxWebUtils.getClientIp());
			model.setUpdUsrIp(VxWebUtils.getClientIp());
		}

		// A null bean or a null authentication leaves the user ids unchanged.
		VxAuthenticationManager auth = VxApplicationContextProvider.getBeanSafety(VxAuthenticationManager.class);

		if (auth != null && auth.getAuthentication() != null) {
			model.setRegUsrId(auth.getAuthentication().getName());
			model.setUpdUsrId(auth.getAuthentication().getName());
		}

		VxManagementCoreProperties properties = VxApplicationContextProvider.getBeanSafety(VxManagementCoreProperties.class);

		if (properties != null) {
			// The default user name fills only ids that are still empty after the authentication
			// step, so a name taken from the authentication is kept.
			if (StringUtils.isEmpty(model.getRegUsrId())) {
				model.setRegUsrId(properties.getDefaultUserName());
			}
			if (StringUtils.isEmpty(model.getUpdUsrId())) {
				model.setUpdUsrId(properties.getDefaultUserName());
			}
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends VxManagementBaseEntity> T applySystemDefaultFieldValue() {
		// The cast is unchecked, so a T that does not match the runtime type fails with a
		// ClassCastException where the result is assigned.
		VxManagementBaseEntity.applySystemDefaultFieldValue(this);
		return (T) this;
	}
}
