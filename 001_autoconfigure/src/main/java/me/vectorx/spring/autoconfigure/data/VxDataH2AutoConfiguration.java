/*
 * Keeps the H2 web console out of request and response wrapping when the console is enabled in a
 * servlet web application. Two conditioner beans answer false for requests whose path, with the
 * context path stripped, starts with the configured console path, and true for every other
 * request. The REST result conditioner is added only when vx.mvc.enabled is true. Running after
 * H2ConsoleAutoConfiguration and binding H2ConsoleProperties gives both beans the console path
 * that Spring Boot uses.
 */
package me.vectorx.spring.autoconfigure.data;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.filter.conditioner.VxApplicationWrapperConditioner;
import me.vectorx.spring.mvc.rest.condition.VxRestResultWrapperConditioner;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.h2.H2ConsoleAutoConfiguration;
import org.springframework.boot.autoconfigure.h2.H2ConsoleProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Proxying of bean methods is turned off, which holds up because neither bean method calls the
 * other.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass(WebServlet.class)
@ConditionalOnProperty(prefix = "spring.h2.console", name = "enabled", havingValue = "true")
@AutoConfigureAfter(H2ConsoleAutoConfiguration.class)
@EnableConfigurationProperties(H2ConsoleProperties.class)
public class VxDataH2AutoConfiguration {

    @Bean
    VxApplicationWrapperConditioner h2ConsoleWrapperConditioner(H2ConsoleProperties h2ConsoleProperties) {
        return new VxApplicationWrapperConditioner() {
            // getRequestURI includes the context path, so its length is cut off first. With
            // context path /app, the URI /app/h2-console/login.do becomes /h2-console/login.do and
            // is excluded.
            @Override
            public boolean supportsRequest(HttpServletRequest request) {
                // Prefix match against the request URI within the context path. With the console path "/h2-console",
                // both "/h2-console/login.do" and "/h2-consoles" are excluded from wrapping.
                return !request.getRequestURI().substring(request.getContextPath().length())
                        .startsWith(h2ConsoleProperties.getPath());
            }

            @Override
            public boolean supportsResponse(HttpServletRequest request, HttpServletResponse response) {
                // Reusing the request test keeps the request and response decisions for one
                // exchange in agreement.
                return supportsRequest(request);
            }
        };
    }

    /**
     * Added only when vx.mvc.enabled is true, in addition to the console conditions on the class.
     */
    @Bean
    @ConditionalOnProperty(name = "vx.mvc.enabled", havingValue = "true")
    VxRestResultWrapperConditioner h2ConsoleRestResultWrapperConditioner(H2ConsoleProperties h2ConsoleProperties) {
        return new VxRestResultWrapperConditioner() {
            @Override
            public boolean supports(HttpServletRequest request) {
                // The same prefix test as above. With an empty context path, nothing is stripped
                // and the whole URI is compared.
                return !request.getRequestURI().substring(request.getContextPath().length())
                        .startsWith(h2ConsoleProperties.getPath());
            }
        };
    }

}
