/*
 * Sets up XApi request handling for a servlet application when VxWebServletTobe is on the
 * classpath and vx.mvc.tobe.enabled is "true". One VxXApiMappingExceptionResolver, configured from
 * the error properties, is shared by the page and REST error handlers and is also inserted into
 * Spring MVC's exception-resolver chain. The nested WebMvcConfiguration puts the XApi argument
 * resolver and return value handler at the front of Spring MVC's lists and registers the XApi
 * interceptor, while a separate adapter bean carries its own copies of the same resolver and
 * handler. A URL from the excel properties is mapped to a controller wrapping
 * GridExportImportServlet, and optional nested classes add CORS mappings and interface logging.
 */
package me.vectorx.spring.autoconfigure.web;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import me.vectorx.spring.data.logging.interfaces.setter.VxInterfaceExtractedInfoSetter;
import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.mvc.error.VxWebPageRequestErrorResultHandler;
import me.vectorx.spring.mvc.rest.error.VxRestErrorHandler;
import me.vectorx.spring.mvc.tobe.VxWebServletTobe;
import me.vectorx.spring.mvc.tobe.logging.interfaces.VxTobeWebInterfaceExtractedInfoSetter;
import me.vectorx.spring.mvc.tobe.properties.VxMvcTobeProperties;
import me.vectorx.spring.mvc.tobe.spring.core.resolve.VxXApiHandlerMethodReturnValueHandler;
import me.vectorx.spring.mvc.tobe.spring.core.resolve.VxXApiMethodArgumentResolver;
import me.vectorx.spring.mvc.tobe.spring.core.resolve.VxXApiRequestMappingHandlerAdapter;
import me.vectorx.spring.mvc.tobe.spring.core.servlet.VxXApiInterceptor;
import me.vectorx.spring.mvc.tobe.spring.core.view.VxXApiFileView;
import me.vectorx.spring.mvc.tobe.spring.core.view.VxXApiView;
import me.vectorx.spring.mvc.tobe.spring.error.VxXApiMappingExceptionResolver;
import me.vectorx.spring.mvc.tobe.spring.error.VxXApiRestErrorHandler;
import me.vectorx.spring.mvc.tobe.spring.error.VxXApiWebPageRequestErrorResultHandler;
import me.vectorx.spring.mvc.tobe.spring.filter.VxXApiCorsFilter;
import me.vectorx.spring.mvc.tobe.xapi.excel.controller.VxExcelExportController;
import me.vectorx.spring.mvc.tobe.xapi.excel.services.GridExportImportServlet;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.HandlerAdapter;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;
import org.springframework.web.servlet.mvc.ServletWrappingController;
import org.springframework.web.servlet.mvc.method.annotation.ExceptionHandlerExceptionResolver;

@Configuration
@ConditionalOnClass(VxWebServletTobe.class)
@EnableConfigurationProperties({VxMvcTobeProperties.class})
@ConditionalOnProperty(name = "vx.mvc.tobe.enabled", havingValue = "true")
public class VxWebServletTobeAutoConfiguration {
    @Bean
    VxXApiInterceptor vxXApiInterceptor() {
        return new VxXApiInterceptor();
    }

    @Bean
    VxXApiFileView vxXApiFileView() {
        return new VxXApiFileView();
    }

    // Responses rendered through this view default to the "PlatformXml" content type with UTF-8;
    // the same instance serves the handler adapter, the return value handlers and the exception
    // resolver.
    @Bean
    VxXApiView vxXApiView() {
        VxXApiView vxXApiView = new VxXApiView();
        vxXApiView.setDefaultContentType("PlatformXml");
        vxXApiView.setDefaultCharset("UTF-8");
        return vxXApiView;
    }

    @Bean
    @Order(-1)
    HandlerAdapter nexacroRequestMappingHandlerAdapter() {
        VxXApiRequestMappingHandlerAdapter handlerAdpater = new VxXApiRequestMappingHandlerAdapter();
        handlerAdpater.setCustomArgumentResolvers(Arrays.asList(new VxXApiMethodArgumentResolver()));

        VxXApiHandlerMethodReturnValueHandler returnValueHandler = new VxXApiHandlerMethodReturnValueHandler();
        // Calls to vxXApiView() and vxXApiFileView() go through the @Configuration proxy, so they
        // return the singleton beans rather than new views.
        returnValueHandler.setView(vxXApiView());
        returnValueHandler.setFileView(vxXApiFileView());
        handlerAdpater.setCustomReturnValueHandlers(Arrays.asList(returnValueHandler));
        return handlerAdpater;
    }

    // The stack-trace flags come from the error section of the tobe properties; this single
    // resolver is reused by both error handler beans below and by the MVC exception-resolver
    // chain.
    @Bean
    VxXApiMappingExceptionResolver vxXApiMappingExceptionResolver(VxXApiView vxXApiView, VxMvcTobeProperties properties) {
        VxXApiMappingExceptionResolver vxXApiMappingExceptionResolver = new VxXApiMappingExceptionResolver();
        vxXApiMappingExceptionResolver.setView(vxXApiView);
        vxXApiMappingExceptionResolver.setShouldLogStackTrace(properties.getError().getShouldLogStackTrace());
        vxXApiMappingExceptionResolver.setShouldSendStackTrace(properties.getError().getShouldSendStackTrace());
        return vxXApiMappingExceptionResolver;
    }

    @Bean
    @Order(-1)
    VxWebPageRequestErrorResultHandler nexacroWebPageRequestErrorResultHandler(VxXApiMappingExceptionResolver vxXApiMappingExceptionResolver) {
        return new VxXApiWebPageRequestErrorResultHandler(vxXApiMappingExceptionResolver);
    }

    @Bean
    VxRestErrorHandler nexacroRestErrorHandler(VxXApiMappingExceptionResolver vxXApiMappingExceptionResolver) {
        return new VxXApiRestErrorHandler(vxXApiMappingExceptionResolver);
    }

    @Bean
    ServletWrappingController xeniWrappingController() {
        // ServletWrappingController creates an instance of the servlet class itself and forwards
        // each request it handles to that servlet.
        ServletWrappingController controller = new ServletWrappingController();
        controller.setServletClass(GridExportImportServlet.class);
        return controller;
    }

    @Bean
    SimpleUrlHandlerMapping xeniUrlMapping(VxMvcTobeProperties properties, ServletContext context) {
        // Order 0 ranks this mapping ahead of mappings with a higher order value; its single entry
        // maps the configured export/import URL to the wrapping controller, the proxied call
        // returning the singleton bean.
        SimpleUrlHandlerMapping mapping = new SimpleUrlHandlerMapping();
        mapping.setOrder(0);
        Map<String, Object> urlMap = new HashMap<>();
        urlMap.put(properties.getExcel().getExportImportUrl(), xeniWrappingController());
        mapping.setUrlMap(urlMap);
        return mapping;
    }

    @Bean
    @ConditionalOnMissingBean
    VxExcelExportController vxExcelExportController() {
        return new VxExcelExportController();
    }


    @Configuration
    public static class WebMvcConfiguration implements WebMvcConfigurer {
        /**
         * Each field holds a bean from the outer configuration, received through the constructor.
         */
        private VxXApiView vxXApiView;
        private VxXApiInterceptor vxXApiInterceptor;
        private VxXApiFileView vxXApiFileView;
        private VxXApiMappingExceptionResolver vxXApiMappingExceptionResolver;
        private VxMvcTobeProperties vxMvcTobeProperties;

        public WebMvcConfiguration(VxXApiView vxXApiView,
                                   VxXApiFileView vxXApiFileView,
                                   VxXApiInterceptor vxXApiInterceptor,
                                   VxXApiMappingExceptionResolver vxXApiMappingExceptionResolver,
                                   VxMvcTobeProperties vxMvcTobeProperties) {
            this.vxXApiView = vxXApiView;
            this.vxXApiInterceptor = vxXApiInterceptor;
            this.vxXApiFileView = vxXApiFileView;
            this.vxXApiMappingExceptionResolver = vxXApiMappingExceptionResolver;
            this.vxMvcTobeProperties = vxMvcTobeProperties;
        }

        @Override
        public void extendHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
            // Locates Spring's @ExceptionHandler resolver; get() throws NoSuchElementException if
            // the list holds none, which fails creation of the resolver chain.
            HandlerExceptionResolver exceptionHandlerExceptionResolver = resolvers.stream()
                    .filter(x -> x instanceof ExceptionHandlerExceptionResolver)
                    .findAny()
                    .get();
            int index = resolvers.indexOf(exceptionHandlerExceptionResolver);
            // Inserting at that index places the XApi resolver just before it: for
            // [ExceptionHandler, ResponseStatus, DefaultHandler] the index is 0 and the list
            // becomes [XApi, ExceptionHandler, ResponseStatus, DefaultHandler], so XApi gets the
            // first chance at each exception.
            resolvers.add(index, vxXApiMappingExceptionResolver);
            // The interface default is empty; the call changes nothing.
            WebMvcConfigurer.super.extendHandlerExceptionResolvers(resolvers);
        }

        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            registry.addInterceptor(vxXApiInterceptor);
        }

        @Override
        public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
            // Index 0 puts the XApi resolver before any custom resolver added earlier to this
            // list.
            resolvers.add(0, new VxXApiMethodArgumentResolver());
        }

        @Override
        public void addReturnValueHandlers(List<HandlerMethodReturnValueHandler> handlers) {
            VxXApiHandlerMethodReturnValueHandler returnValueHandler = new VxXApiHandlerMethodReturnValueHandler();
            returnValueHandler.setView(vxXApiView);
            returnValueHandler.setFileView(vxXApiFileView);
            // Also inserted first, so it is asked before other custom handlers in this list; it
            // carries the same view beans as the adapter's handler.
            handlers.add(0, returnValueHandler);
        }
    }

    // Registered only when a VxXApiCorsFilter bean exists, and reuses that filter's header, method
    // and max-age constants so both CORS paths agree.
    @Configuration
    @ConditionalOnBean(VxXApiCorsFilter.class)
    public static class WebMvcCorsConfiguration implements WebMvcConfigurer {
        @Override
        public void addCorsMappings(CorsRegistry registry) {
            final String[] allowHeaders = VxXApiCorsFilter.ALLOW_HEADERS.toArray(new String[0]);
            final String[] allowMethods = VxXApiCorsFilter.ALLOW_METHODS.toArray(new String[0]);

            // Every path accepts any origin without credentials; maxAge is in seconds, as
            // CorsRegistration expects.
            registry.addMapping("/**")
                    .allowedOrigins("*")
                    .allowedHeaders(allowHeaders)
                    .allowedMethods(allowMethods)
                    .maxAge(VxXApiCorsFilter.MAX_AGE.intValue())
                    .allowCredentials(false);
        }
    }

    @Configuration
    public static class LoggingConfiguration {
        /**
         * Created only when interface logging is enabled through
         * vx.data.logging.interfaces.enabled and no other VxInterfaceExtractedInfoSetter bean is
         * defined.
         */
        @Bean
        @ConditionalOnMissingBean(VxInterfaceExtractedInfoSetter.class)
        @ConditionalOnProperty(value = "vx.data.logging.interfaces.enabled", havingValue = "true")
        VxInterfaceExtractedInfoSetter tobeWebInterfaceExtractedInfoSetter(VxDataProperties properties) {
            return new VxTobeWebInterfaceExtractedInfoSetter(properties);
        }
    }
}
