/*
 * Decides for each request whether REST results get wrapped, based on configuration. Wrapping must
 * be enabled, and when exclude patterns are configured, the request path must not match them. With
 * wrapping on and no patterns configured, every request is wrapped.
 */
package me.vectorx.spring.mvc.rest.condition;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.rest.properties.VxMvcRestProperties;
import me.vectorx.spring.mvc.utils.VxWebUtils;

public class VxConfigBasedRestResultWrapperConditioner implements VxRestResultWrapperConditioner {

    private VxMvcRestProperties properties;

    public VxConfigBasedRestResultWrapperConditioner(VxMvcRestProperties properties) {
        this.properties = properties;
    }

    @Override
    public boolean supports(HttpServletRequest request) {
        if(!properties.isEnabledWrapping())
            return false;

        if(properties.getExcludeWrappingUrlPatterns() == null)
            return true;

        return !VxWebUtils.matchUrlAntPattern(VxWebUtils.getRequestPath(request)
                , properties.getExcludeWrappingUrlPatterns());
    }
}
