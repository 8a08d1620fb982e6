/*
 * Registers the REST response-wrapping and error-handling beans of a servlet web application, but
 * only when VxWebServletRest is on the classpath and vx.mvc.enabled is "true". Every
 * VxRestResultWrapperConditioner bean is gathered into one list and handed to
 * VxRestResponseBodyAdvice, including the Swagger one when a springfox Docket bean exists. Most
 * beans carry @ConditionalOnMissingBean, so an application bean of the same type replaces the
 * default. The error controller takes the optional page and REST error handlers through
 * ObjectProviders, so other configurations can contribute them without this class requiring them.
 */
package me.vectorx.spring.autoconfigure.web;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.error.VxDefaultErrorController;
import me.vectorx.spring.mvc.error.VxWebPageRequestErrorResultHandler;
import me.vectorx.spring.mvc.filter.conditioner.VxApplicationWrapperConditioner;
import me.vectorx.spring.mvc.properties.VxMvcProperties;
import me.vectorx.spring.mvc.rest.VxRestResCodeStore;
import me.vectorx.spring.mvc.rest.VxWebServletRest;
import me.vectorx.spring.mvc.rest.condition.VxActuatorRestResultWrapperConditioner;
import me.vectorx.spring.mvc.rest.condition.VxConfigBasedRestResultWrapperConditioner;
import me.vectorx.spring.mvc.rest.condition.VxRestResultWrapperConditioner;
import me.vectorx.spring.mvc.rest.error.VxRestBaseExceptionHandler;
import me.vectorx.spring.mvc.rest.error.VxRestErrorController;
import me.vectorx.spring.mvc.rest.error.VxRestErrorHandler;
import me.vectorx.spring.mvc.rest.error.VxRestExceptionMessageManager;
import me.vectorx.spring.mvc.rest.properties.VxMvcRestProperties;
import me.vectorx.spring.mvc.rest.utils.VxDefaultRestBodyWriteHandler;
import me.vectorx.spring.mvc.rest.utils.VxRestBodyWriteHandler;
import me.vectorx.spring.mvc.rest.utils.VxRestRequestHeaderInjector;
import me.vectorx.spring.mvc.rest.utils.VxRestResponseBodyAdvice;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.config.VxSecurityConfigure;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorViewResolver;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.error.DefaultErrorAttributes;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Running before VxWebServletAutoConfiguration lets that class's missing-bean conditions already
 * see the beans declared here.
 */
@Configuration
@ConditionalOnClass(VxWebServletRest.class)
@ConditionalOnProperty(name = "vx.mvc.enabled", havingValue = "true")
@AutoConfigureBefore(value = { VxWebServletAutoConfiguration.class })
@EnableConfigurationProperties({ VxMvcProperties.class, VxMvcRestProperties.class })
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
public class VxWebServletRestAutoConfiguration {
    @Configuration(proxyBeanMethods = false)
    static class WebMvcConfig implements WebMvcConfigurer {
        /**
         * Skipped when any VxDefaultErrorController bean is already defined. The page and REST
         * error handlers stay as providers, so their absence does not fail creation of this bean.
         */
        @Bean
        @ConditionalOnMissingBean(VxDefaultErrorController.class)
        VxRestErrorController defaultErrorController(
                @Autowired(required = false) ErrorAttributes errorAttributes,
                ObjectProvider<ErrorViewResolver> errorViewResolvers,
                VxMvcProperties vxMvcProperties,
                ObjectProvider<VxWebPageRequestErrorResultHandler> webPageRequestErrorResultHandlerProvider,
                ObjectProvider<VxRestErrorHandler> restErrorHandlerProvider,
                VxRestBodyWriteHandler restBodyWriteHandler) {
            // Without an ErrorAttributes bean a fresh DefaultErrorAttributes is used; view
            // resolvers are collected in their @Order/Ordered sequence, giving an empty list when
            // none exist.
            return new VxRestErrorController(errorAttributes == null ? new DefaultErrorAttributes() : errorAttributes,
                    errorViewResolvers.orderedStream().collect(Collectors.toList()), vxMvcProperties, webPageRequestErrorResultHandlerProvider, restErrorHandlerProvider, restBodyWriteHandler);
        }

        @Override
        public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
            // The interface default adds nothing, so this override registers no resolver.
            WebMvcConfigurer.super.addArgumentResolvers(resolvers);
        }
    }

    // Active only when a bean of the springfox Docket type exists; naming the type as a string
    // keeps the condition usable without springfox on the classpath.
    @Configuration
    @ConditionalOnBean(type = "springfox.documentation.spring.web.plugins.Docket")
    static class SwaggerConfiguration {
        /**
         * Ant patterns shared by the three beans below, so one list decides both the security
         * bypass and the exclusion from result wrapping.
         */
        private static String[] SWAGGER_URL_PATTERNS = {
                "/v2/api-docs",
                "/v3/api-docs",
                "/swagger-resources/**",
                "/swagger-ui/**",
                "/swagger-ui.html",
                "/swagger-ui.html/**",
                "/webjars/**"
        };

        @Bean
        VxSecurityConfigure swaggerSecurityConfigure() {
            return new VxSecurityConfigure() {
                @Override
                public void postConfigure(WebSecurity web) throws Exception {
                    // Adds the patterns to WebSecurity's ignored requests, so the Spring Security
                    // filter chain is not applied to them at all.
                    web.ignoring().antMatchers(SWAGGER_URL_PATTERNS);
                }
            };
        }

        @Bean
        VxApplicationWrapperConditioner swaggerApplicationWrapperConditioner() {
            return new VxApplicationWrapperConditioner() {
                @Override
                public boolean supportsRequest(HttpServletRequest request) {
                    return !VxWebUtils.matchUrlAntPattern(VxWebUtils.getRequestPath(request), SWAGGER_URL_PATTERNS);
                }

                @Override
                public boolean supportsResponse(HttpServletRequest request, HttpServletResponse response) {
                    // Decides on the request path alone, so a request and its response are always
                    // treated alike.
                    return supportsRequest(request);
                }
            };
        }

        @Bean
        VxRestResultWrapperConditioner swaggerRestResultWrapperConditioner() {
            return new VxRestResultWrapperConditioner() {
                @Override
                public boolean supports(HttpServletRequest request) {
                    // Same exclusion as the application wrapper conditioner; this bean also joins
                    // the conditioner list injected into restResponseBodyAdvice.
                    return !VxWebUtils.matchUrlAntPattern(VxWebUtils.getRequestPath(request), SWAGGER_URL_PATTERNS);
                }
            };
        }
    }

    @Bean
    @ConditionalOnMissingBean
    VxRestBaseExceptionHandler restBaseExceptionHandler(VxMvcRestProperties vectorxMvcRestProperties) {
        return new VxRestBaseExceptionHandler(vectorxMvcRestProperties);
    }

    // No missing-bean condition: this and the config-based conditioner are always registered and
    // both reach the list taken by restResponseBodyAdvice.
    @Bean
    VxRestResultWrapperConditioner actuatorRestResultWrapperConditioner() {
        return new VxActuatorRestResultWrapperConditioner();
    }

    @Bean
    VxRestResultWrapperConditioner configBasedRestResultWrapperConditioner(VxMvcRestProperties properties) {
        return new VxConfigBasedRestResultWrapperConditioner(properties);
    }

    @Bean
    @ConditionalOnMissingBean
    VxRestResponseBodyAdvice restResponseBodyAdvice(VxMvcRestProperties properties, List<VxRestResultWrapperConditioner> conditioners) {
        return new VxRestResponseBodyAdvice(properties, conditioners);
    }

    @Bean
    @ConditionalOnMissingBean(VxRestBodyWriteHandler.class)
    VxDefaultRestBodyWriteHandler defaultBodyWriteHandler() {
        return new VxDefaultRestBodyWriteHandler();
    }

    // Like the beans around it, each default below yields to an application bean of its own type.
    @Bean
    @ConditionalOnMissingBean
    VxRestExceptionMessageManager restExceptionMessageManager() {
        return new VxRestExceptionMessageManager();
    }

    @Bean
    @ConditionalOnMissingBean
    VxRestResCodeStore resCodeStore() {
        return new VxRestResCodeStore();
    }

    @Bean
    @ConditionalOnMissingBean
    VxRestRequestHeaderInjector restRequestHeaderInjector(VxMvcRestProperties properties) {
        return new VxRestRequestHeaderInjector(properties);
    }
}
