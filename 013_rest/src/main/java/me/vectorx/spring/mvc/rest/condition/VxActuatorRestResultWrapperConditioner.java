package me.vectorx.spring.mvc.rest.condition;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

/**
 * Actuator 엔드포인트 응답은 감싸지 않습니다. (management.endpoints.web.base-path, 기본 /actuator)
 */
public class VxActuatorRestResultWrapperConditioner implements VxRestResultWrapperConditioner, EnvironmentAware {

    private String basePath = "/actuator";

    @Override
    public void setEnvironment(Environment environment) {
        basePath = environment.getProperty("management.endpoints.web.base-path", basePath);
    }

    @Override
    public boolean supports(HttpServletRequest request) {
        return !VxWebUtils.matchUrlAntPattern(VxWebUtils.getRequestPath(request), basePath, basePath + "/**");
    }
}
