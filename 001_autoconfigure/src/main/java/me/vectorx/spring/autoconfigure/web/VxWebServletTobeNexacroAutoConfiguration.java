/*
 * Registers Nexacro web support once vx.mvc.tobe.nexacro.enabled is true and
 * VxWebServletTobeNexacro is on the classpath, binding its settings into
 * VxMvcTobeNexacroProperties. When template mapping is also enabled, a Thymeleaf resolver is built
 * from the configured template prefix, and that same resolver instance is handed to a template
 * engine customizer. A nested WebMvcConfigurer maps the root URL to a configured view and serves
 * files from the template prefix and classpath:/static/. Two more nested configurations add the
 * file action controller and the back-office data controllers, each gated on a management class
 * being present.
 */
package me.vectorx.spring.autoconfigure.web;

import me.vectorx.spring.management.VxManagementCore;
import me.vectorx.spring.management.bo.VxManagementBo;
import me.vectorx.spring.mvc.tobe.nexacro.VxWebServletTobeNexacro;
import me.vectorx.spring.mvc.tobe.nexacro.config.NexacroTemplateResolverFactoryBean;
import me.vectorx.spring.mvc.tobe.nexacro.config.VxNexacroSpringTemplateEngineCustomizer;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroAppSttController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroAuthorityController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroAuthorityGroupController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroAuthorityStatusController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroCodeController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroFileController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroFileGroupController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroIfsController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroIfsRequestControlController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroLoginHistoryController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroMenuController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroPrivateInfoAccessHistoryController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroUserApprovalController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroUserController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroUserHistoryController;
import me.vectorx.spring.mvc.tobe.nexacro.management.bo.VxNexacroUserMenuController;
import me.vectorx.spring.mvc.tobe.nexacro.management.controllers.VxNexacroFileActionController;
import me.vectorx.spring.mvc.tobe.nexacro.properties.VxMvcTobeNexacroProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.thymeleaf.spring5.templateresolver.SpringResourceTemplateResolver;

/**
 * Nexacro Web App Configuration.
 *
 * @note 설정값은 vx.mvc.tobe.nexacro
 */
@Configuration
@ConditionalOnClass(VxWebServletTobeNexacro.class)
@EnableConfigurationProperties(VxMvcTobeNexacroProperties.class)
@ConditionalOnProperty(name = "vx.mvc.tobe.nexacro.enabled", havingValue = "true")
public class VxWebServletTobeNexacroAutoConfiguration {

    /**
     * Built through NexacroTemplateResolverFactoryBean and exposed as the resolver itself. The
     * context and prefix are set before getObject is called, and any exception from getObject
     * stops context startup. Only present when vx.mvc.tobe.nexacro.use-template-mapping is true.
     */
    @Bean
    @ConditionalOnProperty(name = "vx.mvc.tobe.nexacro.use-template-mapping", havingValue = "true")
    SpringResourceTemplateResolver nexacroSpringResourceTemplateResolver(
            ApplicationContext context
            , VxMvcTobeNexacroProperties properties
    ) throws Exception {
        NexacroTemplateResolverFactoryBean factoryBean = new NexacroTemplateResolverFactoryBean();
        factoryBean.setApplicationContext(context);
        factoryBean.setPrefix(properties.getTemplatePrefix());
        return factoryBean.getObject();
    }

    @Bean
    @ConditionalOnProperty(name = "vx.mvc.tobe.nexacro.use-template-mapping", havingValue = "true")
    VxNexacroSpringTemplateEngineCustomizer nexacroSpringTemplateEngineCustomizer(
            ApplicationContext context
            , VxMvcTobeNexacroProperties properties
    ) throws Exception {
        return new VxNexacroSpringTemplateEngineCustomizer(nexacroSpringResourceTemplateResolver(context, properties));
    }

    /**
     * Nexacro UI 기본 설정.
     *
     * @note <p>
     * 템플릿 경로에 존재하는 파일 등의 처리.<br>
     * /로 rootViewPath를 매핑하도록 설정<br>
     * </p>
     */
    @Configuration
    public static class WebMvcConfiguration implements WebMvcConfigurer {
        /**
         * Properties bound under vx.mvc.tobe.nexacro, supplied through the constructor and read
         * when Spring MVC calls the two registry callbacks below.
         */
        private VxMvcTobeNexacroProperties nexacroProperties;

        public WebMvcConfiguration(VxMvcTobeNexacroProperties nexacroProperties) {
            this.nexacroProperties = nexacroProperties;
        }

        /**
         * Add view mapping
         */
        @Override
        public void addViewControllers(ViewControllerRegistry registry) {
            // An empty or null rootViewPath leaves / without a view mapping. Otherwise, for
            // example with rootViewPath set to index, a GET on / renders the view named index
            // through the configured view resolvers.
            if (StringUtils.isNotEmpty(nexacroProperties.getRootViewPath())) {
                registry.addViewController("/").setViewName(nexacroProperties.getRootViewPath());
            }
        }

        @Override
        public void addResourceHandlers(ResourceHandlerRegistry registry) {
            registry.addResourceHandler("/**").addResourceLocations(
                    nexacroProperties.getTemplatePrefix()
                    , "classpath:/static/"
            );
        }
    }

    /**
     * Nexacro File 처리.
     */
    @Configuration
    @ConditionalOnClass(VxManagementCore.class)
    public static class ManagementConfiguration {

        /**
         * 파일 API 작업을 실행하는 컨트롤러.
         */
        @Bean
        @ConditionalOnMissingBean(VxNexacroFileActionController.class)
        @ConditionalOnExpression("${vx.data.file.enabled:true} and ${vx.management.core.api.enable-file:true}")
        public VxNexacroFileActionController vxFileActionController() {
            // Needs no existing VxNexacroFileActionController bean, and both vx.data.file.enabled
            // and vx.management.core.api.enable-file must be true. Each placeholder defaults to
            // true, so leaving both unset creates the controller and setting either to false drops
            // it.
            return new VxNexacroFileActionController();
        }
    }

    /**
     * Nexacro Bean 설정 <br/>
     * Nexacro 상에서 데이터 송수신 Nexacro Controller 설정 <br/>
     */
    @Configuration
    @ConditionalOnClass(VxManagementBo.class)
    public static class ManagementBoConfiguration {
        // App Stt
        @Bean
        @ConditionalOnMissingBean
        VxNexacroAppSttController vxNexacroAppSttController() {
            // Every controller in this class is created with its no-argument constructor and is
            // skipped when the context already holds a bean of its return type. An application
            // replaces one controller by declaring its own bean of that type.
            return new VxNexacroAppSttController();
        }

        // Authority
        @Bean
        @ConditionalOnMissingBean
        VxNexacroAuthorityController vxNexacroAuthorityController() {
            return new VxNexacroAuthorityController();
        }

        // Authority Group
        @Bean
        @ConditionalOnMissingBean
        VxNexacroAuthorityGroupController vxNexacroAuthorityGroupController() {
            return new VxNexacroAuthorityGroupController();
        }

        // Authority Status
        @Bean
        @ConditionalOnMissingBean
        VxNexacroAuthorityStatusController vxNexacroAuthorityStatusController() {
            return new VxNexacroAuthorityStatusController();
        }

        // CODE
        @Bean
        @ConditionalOnMissingBean
        VxNexacroCodeController vxNexacroCodeController() {
            return new VxNexacroCodeController();
        }

        // Nexacro File
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnExpression("${vx.data.file.enabled:true}")
        VxNexacroFileController vxNexacroFileController() {
            // The two file controllers additionally require vx.data.file.enabled to be true or
            // unset. Unlike the file action controller they do not read
            // vx.management.core.api.enable-file, so disabling only that flag keeps them.
            return new VxNexacroFileController();
        }

        // Nexacro File Group
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnExpression("${vx.data.file.enabled:true}")
        VxNexacroFileGroupController vxNexacroFileGroupController() {
            return new VxNexacroFileGroupController();
        }

        // Nexacro Login History
        @Bean
        @ConditionalOnMissingBean
        VxNexacroLoginHistoryController vxNexacroLoginHistoryController() {
            return new VxNexacroLoginHistoryController();
        }

        // Nexacro Menu
        @Bean
        @ConditionalOnMissingBean
        VxNexacroMenuController vxNexacroMenuController() {
            return new VxNexacroMenuController();
        }


        // Nexacro User Approval
        @Bean
        @ConditionalOnMissingBean
        VxNexacroUserApprovalController vxNexacroUserApprovalController() {
            return new VxNexacroUserApprovalController();
        }


        // Nexacro User
        @Bean
        @ConditionalOnMissingBean
        VxNexacroUserController vxNexacroUserController() {
            return new VxNexacroUserController();
        }


        // Nexacro User History
        @Bean
        @ConditionalOnMissingBean
        VxNexacroUserHistoryController vxNexacroUserHistoryController() {
            return new VxNexacroUserHistoryController();
        }


        // User Menu
        @Bean
        @ConditionalOnMissingBean
        VxNexacroUserMenuController vxNexacroUserMenuController() {
            return new VxNexacroUserMenuController();
        }


        // Nexacro Private Info Access History
        @Bean
        @ConditionalOnMissingBean
        VxNexacroPrivateInfoAccessHistoryController vxNexacroPrivateInfoAccessHistoryController() {
            return new VxNexacroPrivateInfoAccessHistoryController();
        }

        // Nexacro IFS
        @Bean
        @ConditionalOnMissingBean
        VxNexacroIfsController vxNexacroIfsController() {
            return new VxNexacroIfsController();
        }

        // Nexacro IFS Request Control
        @Bean
        @ConditionalOnMissingBean
        VxNexacroIfsRequestControlController vxNexacroIfsRequestControlController() {
            return new VxNexacroIfsRequestControlController();
        }

    }
}
