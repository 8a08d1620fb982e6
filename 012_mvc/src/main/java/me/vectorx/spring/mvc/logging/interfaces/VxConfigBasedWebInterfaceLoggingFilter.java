/*
 * Decides for each request whether inbound interface logging applies, using exclude and include
 * URL pattern lists from the logging properties. Exclusion is checked first and wins. When an
 * include list is set, only matching paths pass. With neither list set, every request passes.
 */
package me.vectorx.spring.mvc.logging.interfaces;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.springframework.core.Ordered;

public class VxConfigBasedWebInterfaceLoggingFilter implements VxWebInterfaceLoggingFilter, Ordered {
    private VxDataProperties properties;

    public VxConfigBasedWebInterfaceLoggingFilter(VxDataProperties properties) {
        this.properties = properties;
    }

    @Override
    public int getOrder() {
        // One step after the highest precedence, so this check sorts near the front when the
        // ordered logging filters are evaluated.
        return Ordered.HIGHEST_PRECEDENCE + 1;
    }

    @Override
    public boolean supports(HttpServletRequest request) {
        String[] excludeUrls = properties.getLogging().getInterfaces().getFilter().getExcludeUrls();
        String[] includeUrls = properties.getLogging().getInterfaces().getFilter().getIncludeUrls();

        // Example: path /api/health with exclude ["/api/health"] returns false, even if the
        // include list also matches it.
        String requestUrl = VxWebUtils.getRequestPath(request);
        if(excludeUrls != null && excludeUrls.length > 0) {
            // excluded.
            if(VxWebUtils.matchUrlAntPattern(requestUrl, excludeUrls)) {
                return false;
            }
        }

        if(includeUrls != null && includeUrls.length > 0) {
            // only included urls.
            if(VxWebUtils.matchUrlAntPattern(requestUrl, includeUrls)) {
                return true;
            }
            else {
                return false;
            }
        }

        return true;
    }
}
