/*
 * Excludes the management module's own system API requests from web interface logging. It answers
 * supports() by checking the request path against the configured prefix, and it places itself near
 * the highest precedence among ordered filters.
 */
package me.vectorx.spring.management.logging.intefaces;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.mvc.logging.interfaces.VxWebInterfaceLoggingFilter;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.springframework.core.Ordered;

public class VxManagementWebInterfaceLoggingFilter implements VxWebInterfaceLoggingFilter, Ordered {

	private VxManagementCoreProperties properties;

	public VxManagementWebInterfaceLoggingFilter(VxManagementCoreProperties properties) {
		this.properties = properties;
	}

	@Override
	public int getOrder() {
		return Ordered.HIGHEST_PRECEDENCE + 2;
	}

	@Override
	public boolean supports(HttpServletRequest request) {
		// This is a plain prefix test, e.g. with prefix "/sys" both "/sys/menu" and "/system" are
		// excluded.
		if(VxWebUtils.getRequestPath(request).startsWith(properties.getSystemApiUrlPrefix())){
			return false;
		}
		return true;
	}
}
