/*
 * Chooses how pages are rendered from vx.mvc.view.type and binds VxMvcViewProperties. For
 * STATIC_RESOURCE, THYEMELEAF and STATIC_THYEMELEAF, a nested configuration builds a Thymeleaf
 * template resolver and passes it into an engine that every VxSpringTemplateEngineCustomizer
 * adjusts; the engine is then wrapped in a view resolver. WebMvcConfig adds the SPA interceptor
 * for all types and maps error URLs to views for STATIC_RESOURCE and THYEMELEAF. STATIC_THYEMELEAF
 * instead gets a template-mapping controller and page-aware exception and error result handlers.
 * Result wrapping and the two secured request parsers are registered for every type.
 */
package me.vectorx.spring.autoconfigure.web;

import java.util.EnumSet;
import java.util.List;

import me.vectorx.spring.autoconfigure.core.VxCoreAutoConfiguration;
import me.vectorx.spring.autoconfigure.web.websocket.VxWebSocketHandlerValidationChecker;
import me.vectorx.spring.core.utils.spring.VxProfileSupport;
import me.vectorx.spring.mvc.error.VxWebPageRequestErrorResultHandler;
import me.vectorx.spring.mvc.filter.security.VxSecuredWebRequestParser;
import me.vectorx.spring.mvc.properties.VxMvcProperties;
import me.vectorx.spring.mvc.rest.condition.VxRestResultWrapperConditioner;
import me.vectorx.spring.mvc.rest.error.VxRestBaseExceptionHandler;
import me.vectorx.spring.mvc.view.VxWebServletView;
import me.vectorx.spring.mvc.view.config.VxSpringTemplateEngineCustomizer;
import me.vectorx.spring.mvc.view.error.VxStaticResourceWebPageRequestErrorResultHandler;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;
import me.vectorx.spring.mvc.view.properties.VxViewType;
import me.vectorx.spring.mvc.view.rest.VxBase62SecuredWebRequestParser;
import me.vectorx.spring.mvc.view.rest.VxDefaultSecuredWebRequestParser;
import me.vectorx.spring.mvc.view.rest.VxRawApiRestResultWrapperConditioner;
import me.vectorx.spring.mvc.view.rest.VxStaticWebpageRestExceptionHandler;
import me.vectorx.spring.mvc.view.web.VxFrontSpaHandlerInterceptor;
import me.vectorx.spring.mvc.view.web.VxHandlerValidationChecker;
import me.vectorx.spring.mvc.view.web.VxProfileInfoController;
import me.vectorx.spring.mvc.view.web.VxViewTemplateMappingController;
import me.vectorx.spring.web.socket.VxWebSocket;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.thymeleaf.ThymeleafAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.thymeleaf.spring5.SpringTemplateEngine;
import org.thymeleaf.spring5.templateresolver.SpringResourceTemplateResolver;
import org.thymeleaf.spring5.view.ThymeleafViewResolver;
import org.thymeleaf.templatemode.TemplateMode;

/**
 * Runs after the core and servlet web auto-configurations and before Spring Boot's Thymeleaf
 * auto-configuration, so the Thymeleaf beans defined here already exist when Boot evaluates its
 * own missing-bean conditions.
 */
@Configuration
@ConditionalOnClass(VxWebServletView.class)
@AutoConfigureAfter({VxCoreAutoConfiguration.class, VxWebServletAutoConfiguration.class})
@AutoConfigureBefore({ThymeleafAutoConfiguration.class})
@EnableConfigurationProperties({VxMvcViewProperties.class})
public class VxWebServletViewAutoConfiguration {

    /**
     * STATIC_RESOURCE, THYEMELEAF 혹은 STATIC_THYEMELEAF
     * Jar/class 정적 리소스(타임리프 포함)를 사용하는 경우 설정
     */
    @Configuration
    @ConditionalOnExpression("'${vx.mvc.view.type}' == 'STATIC_RESOURCE' or '${vx.mvc.view.type}' == 'THYEMELEAF' or '${vx.mvc.view.type}' == 'STATIC_THYEMELEAF'")
    static class ThymeleafConfig {

        /**
         * Holds the view settings whose thymeleaf section supplies the resolver prefix, suffix and
         * character encoding.
         */
        private VxMvcViewProperties vxMvcViewProperties;

        public ThymeleafConfig(VxMvcViewProperties vxMvcViewProperties) {
            this.vxMvcViewProperties = vxMvcViewProperties;
        }

        @Bean
        ViewResolver thymeleafViewResolver(Environment env, List<VxSpringTemplateEngineCustomizer> customziers) {
            ThymeleafViewResolver viewResolver = new ThymeleafViewResolver();
            viewResolver.setTemplateEngine(thymeleafTemplateEngine(env, customziers));
            viewResolver.setCharacterEncoding("UTF-8");
            viewResolver.setOrder(0);
            return viewResolver;
        }

        @Bean
        SpringTemplateEngine thymeleafTemplateEngine(Environment env, List<VxSpringTemplateEngineCustomizer> customziers) {

            SpringTemplateEngine templateEngine = new SpringTemplateEngine();
            templateEngine.setTemplateResolver(thymeleafTemplateResolver(env));
            templateEngine.setEnableSpringELCompiler(true);

            // customizers 순회
            if (customziers != null) {
                // Customizers run after the base resolver is set, so each sees an engine that
                // already has it and may add further resolvers. They run in the order of the
                // injected list.
                customziers.forEach(customizer -> customizer.customize(templateEngine));
            }
            return templateEngine;
        }

        @Bean
        SpringResourceTemplateResolver thymeleafTemplateResolver(Environment env) {
            SpringResourceTemplateResolver templateResolver = new SpringResourceTemplateResolver();
            templateResolver.setPrefix(vxMvcViewProperties.getThymeleaf().getPrefix());
            // Template caching is on only when the prd profile is active, so in any other profile
            // templates are re-read each time they are resolved.
            templateResolver.setCacheable(VxProfileSupport.hasProfile(env, "prd"));
            templateResolver.setSuffix(vxMvcViewProperties.getThymeleaf().getSuffix());
            templateResolver.setTemplateMode(TemplateMode.HTML);
            templateResolver.setCharacterEncoding(vxMvcViewProperties.getThymeleaf().getCharacterEncoding());
            templateResolver.setOrder(0);
            // With existence checking and order 0, this resolver is consulted first and returns
            // nothing for a missing file, so later resolvers can try. For example, prefix
            // classpath:/templates/ and suffix .html turn view main into
            // classpath:/templates/main.html.
            templateResolver.setCheckExistence(true);
            return templateResolver;
        }

    }

    // Registered only when VxWebSocket is on the classpath. It then becomes one of the
    // VxHandlerValidationChecker beans that WebMvcConfig hands to the SPA interceptor.
    @Bean
    @ConditionalOnClass(VxWebSocket.class)
    VxHandlerValidationChecker webSocketHandlerValidationChecker() {
        return new VxWebSocketHandlerValidationChecker();
    }

    /**
     * SPA(Single page application) 처리를 위한 인터셉터 등록 및
     * 404, 403, 500 에러 페이지 뷰 매핑 설정.
     */
    @Configuration(proxyBeanMethods = false)
    static class WebMvcConfig implements WebMvcConfigurer {

        private VxMvcViewProperties properties;
        private VxMvcProperties mvcProperties;
        /**
         * All VxHandlerValidationChecker beans in the context, passed unchanged to the SPA
         * interceptor.
         */
        private List<VxHandlerValidationChecker> handlerValidationCheckers;

        public WebMvcConfig(
            VxMvcProperties mvcProperties,
            VxMvcViewProperties properties,
            List<VxHandlerValidationChecker> handlerValidationCheckers) {
            this.properties = properties;
            this.mvcProperties = mvcProperties;
            this.handlerValidationCheckers = handlerValidationCheckers;
        }

        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            // Added without path patterns, so the interceptor is applied to every handled request,
            // whatever the view type.
            registry.addInterceptor(new VxFrontSpaHandlerInterceptor(properties, handlerValidationCheckers));
        }

        @Override
        public void addViewControllers(ViewControllerRegistry registry) {
            //STATIC_RESOUCE, THYMELEAF 방식인 경우 적용
            if (EnumSet.of(VxViewType.STATIC_RESOURCE, VxViewType.THYEMELEAF).contains(properties.getType())) {
                // 등록되어있는 에러코드에 대해서는 setViewName 처리런 WebMvcAutoConfiguration에서 정의된 tempalte 경로가 아닌,
                // classpath 정적 리소스상에 위치한 html(ex - /404url.html)을 서빙에서 개발자가 의도한 대로 페이지가 나오도록 예외처리
                if (StringUtils.isNotEmpty(mvcProperties.getError().getUrl404())) {
                    // Each configured error URL becomes both the request path and the view name.
                    // With url404 set to /error/404.html, a request for that path renders view
                    // /error/404.html; an empty value skips that code.
                    registry.addViewController(mvcProperties.getError().getUrl404())
                        .setViewName(mvcProperties.getError().getUrl404());
                }
                if (StringUtils.isNotEmpty(mvcProperties.getError().getUrl403())) {
                    registry.addViewController(mvcProperties.getError().getUrl403())
                        .setViewName(mvcProperties.getError().getUrl403());
                }
                if (StringUtils.isNotEmpty(mvcProperties.getError().getUrl500())) {
                    registry.addViewController(mvcProperties.getError().getUrl500())
                        .setViewName(mvcProperties.getError().getUrl500());
                }
            }
            //STATIC_THYEMELEAF 의 경우 : 타임리프 파일을 컨트롤러를 통해 렌더링 필요
        }

    }

    // Only for STATIC_THYEMELEAF, which the error view mapping above leaves out.
    // Order(Integer.MAX_VALUE) ranks it last wherever beans are sorted by order.
    @Bean
    @ConditionalOnProperty(name = "vx.mvc.view.type", havingValue = "STATIC_THYEMELEAF")
    @Order(Integer.MAX_VALUE)
    VxViewTemplateMappingController viewTemplateMappingController() {
        return new VxViewTemplateMappingController();
    }

    // Registered for STATIC_RESOURCE and STATIC_THYEMELEAF but not for THYEMELEAF.
    @Bean
    @ConditionalOnExpression("'${vx.mvc.view.type}' == 'STATIC_RESOURCE' or '${vx.mvc.view.type}' == 'STATIC_THYEMELEAF'")
    VxProfileInfoController profileInfoController(VxMvcViewProperties properties) {
        return new VxProfileInfoController(properties);
    }

    // Has no view-type condition, so it exists whenever this configuration is active.
    @Bean
    VxRestResultWrapperConditioner rawApiRestResultWrapperConditioner() {
        return new VxRawApiRestResultWrapperConditioner();
    }

    // Wraps the existing VxRestBaseExceptionHandler bean together with the view properties. With
    // STATIC_THYEMELEAF, context startup fails if no such bean is defined.
    @Bean
    @ConditionalOnProperty(name = "vx.mvc.view.type", havingValue = "STATIC_THYEMELEAF")
    VxStaticWebpageRestExceptionHandler staticWebpageRestExceptionHandler(
        VxMvcViewProperties properties,
        VxRestBaseExceptionHandler baseBaseExceptionHandler) {
        return new VxStaticWebpageRestExceptionHandler(properties, baseBaseExceptionHandler);
    }

    // Depends on the handler above, so it shares the STATIC_THYEMELEAF condition.
    // LOWEST_PRECEDENCE - 1 ranks it just ahead of result handlers left at the lowest precedence.
    @Bean
    @ConditionalOnProperty(name = "vx.mvc.view.type", havingValue = "STATIC_THYEMELEAF")
    @Order(Ordered.LOWEST_PRECEDENCE - 1)
    VxWebPageRequestErrorResultHandler staticResourceWebPageRequestErrorResultHandler(
        VxStaticWebpageRestExceptionHandler staticWebpageRestExceptionHandler) {
        return new VxStaticResourceWebPageRequestErrorResultHandler(staticWebpageRestExceptionHandler);
    }

    @Bean
    @Order(Ordered.LOWEST_PRECEDENCE - 10)
    VxSecuredWebRequestParser vxDefaultSecuredWebRequestParser() {
        return new VxDefaultSecuredWebRequestParser();
    }

    // A lower order value means higher precedence, so at LOWEST_PRECEDENCE - 11 the Base62 parser
    // sorts one place ahead of the default parser at - 10 wherever VxSecuredWebRequestParser beans
    // are ordered.
    @Bean
    @Order(Ordered.LOWEST_PRECEDENCE - 11)
    VxSecuredWebRequestParser vxBase62SecuredWebRequestParser() {
        return new VxBase62SecuredWebRequestParser();
    }

}
