/*
 * Decides which web requests the interface logging accepts, declining any whose path matches a
 * batch API Ant pattern.
 */
package me.vectorx.spring.batch.config;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.logging.interfaces.VxWebInterfaceLoggingFilter;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.springframework.core.Ordered;

public class VxBatchInterfaceLoggingFilter implements VxWebInterfaceLoggingFilter, Ordered {

	private final static String[] excludeResourceUrlPatterns = {
		"**/api/batch/**",
	};

	@Override
	public int getOrder() {
		// One above HIGHEST_PRECEDENCE, so it sorts ahead of any filter with a larger order value.
		return Ordered.HIGHEST_PRECEDENCE + 1;
	}

	@Override
	public boolean supports(HttpServletRequest request) {
		String requestUrl = VxWebUtils.getRequestPath(request);
		// Negated match: batch API paths return false, and every other path returns true.
		return !VxWebUtils.matchUrlAntPattern(requestUrl, excludeResourceUrlPatterns);
	}

}
