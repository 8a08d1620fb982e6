/*
 * Static helpers for management business code: they read the menu and program ids from request
 * headers, check whether the current user may manage privacy information, and look up a
 * common-code name after applying configured group-code remapping. Beans are fetched from the
 * application context on each call, since the class cannot be instantiated.
 */
package me.vectorx.spring.management.bo.utils;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.bo.authentication.user.VxManagmentUser;
import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

@Slf4j
public abstract class VxManagementBoSupport {
	/**
	 * The private constructor keeps this a static-only holder.
	 */
	private VxManagementBoSupport() {
	}

	public static String getCurrentMenuId() {
		String mnuId = null;
		// Any exception while reading the header is logged and yields null, so callers must handle
		// a null id.
		try {
			mnuId = VxWebUtils.getCurrentRequest().getHeader("Menu-Id");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return mnuId;
	}

	public static String getCurrentProgramId() {
		String pid = null;
		try {
			pid = VxWebUtils.getCurrentRequest().getHeader("Program-Id");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return pid;
	}

	public static boolean isPrivacyInfoManager() {
		VxAuthenticationManager authenticationManager = VxApplicationContextProvider.getBeanSafety(VxAuthenticationManager.class);

		// A missing bean, authentication or user yields false rather than an exception.
		if(authenticationManager == null || authenticationManager.getAuthentication() == null){
			return false;
		}

		if(authenticationManager.getAuthentication().getUser() == null) {
			return false;
		}

		// Only a VxManagmentUser carries the privacy flag; any other user type gets false.
		if(authenticationManager.getAuthentication().getUser() instanceof VxManagmentUser) {
			VxManagmentUser systemUser = (VxManagmentUser) authenticationManager.getAuthentication().getUser();
			return systemUser.isPrivacyInfoManager();
		}

		return false;
	}
	
	public static String getCommonCodeValue(String grpCd, String dtlCd) {
		
		VxCommonCodeDataMapper mapper = VxApplicationContextProvider.getBean(VxCommonCodeDataMapper.class);
		VxManagementCoreProperties prop = VxApplicationContextProvider.getBean(VxManagementCoreProperties.class);
		
        // Map the group code through the configured mapping rules, if any
        grpCd = prop.getCodeMappingRules().containsKey(grpCd) ? prop.getCodeMappingRules().get(grpCd) : grpCd;
        
		// If the rules map "A" to "B", a lookup for ("A", d) queries ("B", d); when nothing is
		// found the result is null.
		return mapper.map(grpCd, dtlCd).map(c -> c.getCdNm()).orElse(null);
	}

}
