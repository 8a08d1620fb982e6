/*
 * Auto-configures servlet web applications that have VxWebServlet on the classpath. It registers
 * the request wrapper filter and its conditioners, process-info filters and code resolvers, a
 * fixed locale, and request body advice, plus optional interface logging, converter setup, an
 * argument resolver and the default error controller. It is ordered before
 * ErrorMvcAutoConfiguration, so the beans here are defined before Boot's error beans are
 * evaluated. Beans marked ConditionalOnMissingBean give way to any application bean of the same
 * type. The filter beans collect every matching bean as a list, so the nested configurations feed
 * extra entries into them.
 */
package me.vectorx.spring.autoconfigure.web;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.servlet.ServletRequest;

import me.vectorx.spring.core.properties.VxProperties;
import me.vectorx.spring.data.logging.interfaces.VxInterfaceLogWriter;
import me.vectorx.spring.data.logging.interfaces.holder.VxInboundInterfaceContextHolder;
import me.vectorx.spring.data.logging.interfaces.setter.VxInterfaceExtractedInfoSetter;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoStore;
import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.mvc.VxWebServlet;
import me.vectorx.spring.mvc.converter.VxConverterConfigurationApplicationListener;
import me.vectorx.spring.mvc.converter.VxDeserializationTypeDefinitionProvider;
import me.vectorx.spring.mvc.error.VxDefaultErrorController;
import me.vectorx.spring.mvc.error.VxWebPageRequestErrorResultHandler;
import me.vectorx.spring.mvc.filter.VxApplicationWrapperAware;
import me.vectorx.spring.mvc.filter.VxGlobalWrapperFilter;
import me.vectorx.spring.mvc.filter.conditioner.VxApplicationWrapperConditioner;
import me.vectorx.spring.mvc.filter.conditioner.VxConfigBasedApplicationWrapperConditioner;
import me.vectorx.spring.mvc.filter.conditioner.VxWebSocketRequestApplicationWrapperConditioner;
import me.vectorx.spring.mvc.handler.resolver.VxMethodArgumentResolver;
import me.vectorx.spring.mvc.logging.interfaces.VxConfigBasedWebInterfaceLoggingFilter;
import me.vectorx.spring.mvc.logging.interfaces.VxResourceWebInterfaceLoggingFilter;
import me.vectorx.spring.mvc.logging.interfaces.VxWebInboundInterfaceContextHolder;
import me.vectorx.spring.mvc.logging.interfaces.VxWebInboundInterfaceLoggingFilter;
import me.vectorx.spring.mvc.logging.interfaces.VxWebInterfaceExtractedInfoSetter;
import me.vectorx.spring.mvc.logging.interfaces.VxWebInterfaceLoggingFilter;
import me.vectorx.spring.mvc.logging.interfaces.VxWebSocketInterfaceLoggingFilter;
import me.vectorx.spring.mvc.process.VxChannelCodeResolver;
import me.vectorx.spring.mvc.process.VxHttpHeaderSystemCodeResolver;
import me.vectorx.spring.mvc.process.VxProcessInfoFilter;
import me.vectorx.spring.mvc.process.VxProcessInfoLoggingFilter;
import me.vectorx.spring.mvc.process.VxSystemCodeResolver;
import me.vectorx.spring.mvc.properties.VxMvcProperties;
import me.vectorx.spring.mvc.rest.VxMvcRequestBodyAdvice;
import me.vectorx.spring.web.core.properties.VxWebProperties;
import me.vectorx.spring.web.socket.VxWebSocket;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorViewResolver;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.error.DefaultErrorAttributes;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.i18n.FixedLocaleResolver;

@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(VxWebServlet.class)
@AutoConfigureBefore(ErrorMvcAutoConfiguration.class)
@EnableConfigurationProperties({
    VxWebProperties.class,
    VxMvcProperties.class,
    VxDataProperties.class})
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
public class VxWebServletAutoConfiguration {

  // The config-driven conditioner is always registered, so the wrapper filter's conditioner list
  // has at least this entry.
  @Bean
  VxApplicationWrapperConditioner configBasedVxApplicationWrapperConditioner(
      VxMvcProperties properties) {

    return new VxConfigBasedApplicationWrapperConditioner(properties);
  }

  // Spring injects every bean of each element type into these lists, including the WebSocket
  // conditioner when that nested configuration is active.
  @Bean
  VxGlobalWrapperFilter vxGlobalWrapperFilter(
      List<VxApplicationWrapperAware> applicationWrapperAwares,
      List<VxApplicationWrapperConditioner> applicationWrapperConditioners,
      VxMvcProperties properties) {

    return new VxGlobalWrapperFilter(
        applicationWrapperAwares,
        applicationWrapperConditioners,
        properties);
  }

  // With no type given, ConditionalOnMissingBean checks the method's return type, so any
  // application VxSystemCodeResolver replaces this header-based default.
  @Bean
  @ConditionalOnMissingBean
  VxSystemCodeResolver systemCodeResolver() {
    return new VxHttpHeaderSystemCodeResolver();
  }

  @Bean
  @ConditionalOnMissingBean
  VxChannelCodeResolver channelCodeResolver() {
    // The default resolves no channel code for any request, returning null every time; an
    // application bean of this type replaces it.
    return new VxChannelCodeResolver() {
      @Override
      public String resolveChannelCode(ServletRequest request) {
        return null;
      }
    };
  }


  // Both resolvers are either the defaults above or the application's own beans, and the filter
  // receives whichever exists.
  @Bean
  VxProcessInfoFilter processInfoFilter(
      VxProperties vxProperties,
      VxSystemCodeResolver systemCodeResolver,
      VxChannelCodeResolver channelCodeResolver
      ) {

    return new VxProcessInfoFilter(
        vxProperties,
        systemCodeResolver,
        channelCodeResolver);
  }

  @Bean
  VxProcessInfoLoggingFilter processInfoLoggingFilter() {
    return new VxProcessInfoLoggingFilter();
  }

  @Bean
  @ConditionalOnMissingBean(LocaleResolver.class)
  LocaleResolver localeResolver() {
    // FixedLocaleResolver ignores Accept-Language and always yields ko_KR; calling setLocale on it
    // throws UnsupportedOperationException. Defining any LocaleResolver bean removes this one.
    return new FixedLocaleResolver(Locale.KOREA);
  }

  @Bean
  @ConditionalOnMissingBean
  VxMvcRequestBodyAdvice vxMvcRequestBodyAdvice() {
    return new VxMvcRequestBodyAdvice();
  }

  // Adds a second conditioner to the wrapper filter's list only when VxWebSocket is on the
  // classpath.
  @Configuration
  @ConditionalOnClass(VxWebSocket.class)
  static class WebSocketConfiguration {
    @Bean
    VxApplicationWrapperConditioner webSocketRequestApplicationWrapperConditioner() {
      return new VxWebSocketRequestApplicationWrapperConditioner();
    }
  }

  // Logging beans are created only when the property is exactly true; when it is missing, none of
  // them exist.
  @Configuration
  @ConditionalOnProperty(value = "vx.data.logging.interfaces.enabled", havingValue = "true")
  static class LoggingConfiguration {

    /**
     * Registered whenever logging is on, with no missing-bean check, so it is always one element
     * of the filter list injected below.
     */
    @Bean
    VxWebInterfaceLoggingFilter configBasedWebInterfaceLoggingFilter(
        VxDataProperties vxDataProperties) {

      return new VxConfigBasedWebInterfaceLoggingFilter(
          vxDataProperties);
    }

    /**
     * The missing-bean check looks at the concrete class, not the declared type. An application
     * bean of this exact class replaces this one, while other VxWebInterfaceLoggingFilter beans do
     * not.
     */
    @Bean
    @ConditionalOnMissingBean(VxResourceWebInterfaceLoggingFilter.class)
    VxWebInterfaceLoggingFilter resourceWebInterfaceLoggingFilter() {
      return new VxResourceWebInterfaceLoggingFilter();
    }

    @Bean
    @ConditionalOnMissingBean(VxWebSocketInterfaceLoggingFilter.class)
    @ConditionalOnClass(VxWebSocket.class)
    VxWebInterfaceLoggingFilter webSocketInterfaceLoggingFilter() {
      // Needs both the property and VxWebSocket on the classpath; it then joins the same list of
      // logging filters.
      return new VxWebSocketInterfaceLoggingFilter();
    }

    @Bean
    @ConditionalOnMissingBean
    VxWebInboundInterfaceContextHolder webInboundInterfaceContextHolder(
        VxInboundInterfaceContextHolder inboundInterfaceContextHolder) {

      // Wraps the general inbound context holder, which must come from another configuration, or
      // startup fails.
      return new VxWebInboundInterfaceContextHolder(inboundInterfaceContextHolder);
    }

    /**
     * Skipped when VxWebServletTobe is on the classpath. Another VxInterfaceExtractedInfoSetter bean must
     * then exist, because the filter below requires one.
     */
    @Bean
    @ConditionalOnMissingBean(VxInterfaceExtractedInfoSetter.class)
    @ConditionalOnMissingClass(value = "me.vectorx.spring.mvc.tobe.VxWebServletTobe")
    VxInterfaceExtractedInfoSetter webInterfaceExtractedInfoSetter(VxDataProperties properties) {
      return new VxWebInterfaceExtractedInfoSetter(properties);
    }

    /**
     * Receives all VxWebInterfaceLoggingFilter beans defined above, plus any from the application.
     * The qualifier picks the scheduler by bean name, so a bean named
     * loggingThreadPoolTaskScheduler must exist.
     */
    @Bean
    VxWebInboundInterfaceLoggingFilter webInboundInterfaceLoggingFilter(
        List<VxWebInterfaceLoggingFilter> loggingFilters,
        VxWebInboundInterfaceContextHolder contextHolder,
        VxDataProperties properties,
        VxInterfaceInfoStore interfaceInfoStore,
        List<VxInterfaceLogWriter> writers,
        @Qualifier("loggingThreadPoolTaskScheduler")
        ThreadPoolTaskScheduler loggingThreadPoolTaskScheduler,
        VxInterfaceExtractedInfoSetter interfaceExtractedInfoSetter) {

      return new VxWebInboundInterfaceLoggingFilter(
          loggingFilters,
          contextHolder,
          properties,
          interfaceInfoStore,
          writers,
          loggingThreadPoolTaskScheduler,
          interfaceExtractedInfoSetter);
    }
  }


  @Configuration(proxyBeanMethods = false)
  static class ConverterConfiguration {

    /**
     * Receives every deserialization type provider and every HTTP message converter bean, as
     * lists, for the listener to configure.
     */
    @Bean
    VxConverterConfigurationApplicationListener vxConverterConfigurationApplicationListener(
        List<VxDeserializationTypeDefinitionProvider> definitionProviders,
        List<HttpMessageConverter<?>> messageConverters) {

      return new VxConverterConfigurationApplicationListener(
          definitionProviders,
          messageConverters);
    }
  }

  @Configuration(proxyBeanMethods = false)
  static class WebMvcConfig implements WebMvcConfigurer {

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
      // Index 0 puts this resolver ahead of other custom resolvers added through WebMvcConfigurer.
      // Spring's built-in argument resolvers are still consulted before any custom ones.
      resolvers.add(0, new VxMethodArgumentResolver());
    }

    /**
     * Default ErrorController 를 VxDefaultErrorController 로 Bean 생성.
     *
     * @param errorAttributes                          errorAttributes, 없으면 DefaultErrorAttributes 사용
     * @param errorViewResolvers                       errorViewResolvers
     * @param vxMvcProperties                          Vx MVC configuration
     * @param webPageRequestErrorResultHandlerProvider 웹페이지 요청에 대한 Error Handler
     * @return VxDefaultErrorController                Default Error Controller
     */
    @Bean
    @ConditionalOnMissingBean(value = VxDefaultErrorController.class)
    @ConditionalOnMissingClass(value = "me.vectorx.spring.mvc.rest.VxWebServletRest")
    VxDefaultErrorController defaultErrorController(
        @Autowired(required = false) ErrorAttributes errorAttributes,
        ObjectProvider<ErrorViewResolver> errorViewResolvers,
        VxMvcProperties vxMvcProperties,
        ObjectProvider<VxWebPageRequestErrorResultHandler> webPageRequestErrorResultHandlerProvider){

      // An injected ErrorAttributes wins; when none exists, a new DefaultErrorAttributes is used
      // instead.
      ErrorAttributes theErrorAttributes = errorAttributes == null?
          new DefaultErrorAttributes() : errorAttributes;

      // orderedStream sorts the view resolvers by Ordered or @Order before they are collected. The
      // page error handler provider is passed unresolved, so that handler stays optional.
      return new VxDefaultErrorController(
          theErrorAttributes,
          errorViewResolvers.orderedStream().collect(Collectors.toList()),
          vxMvcProperties,
          webPageRequestErrorResultHandlerProvider);
    }
  }

}
