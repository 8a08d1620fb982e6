/*
 * Registers beans for each JWT authentication processor whose properties enable duplicate checking
 * and refresh tokens and give a real-time check URL: a WebSocket configurer for WEB_SOCKET or
 * SOCKET_JS, or a polling controller with its own URL mapping for POLLING. setBeanFactory runs
 * init, which creates these beans in the live bean factory and records them in three lists. The
 * listener and the security configurer built by the @Bean methods hold those same list objects.
 * After a context refresh the listener runs each duplicate check every 30 seconds and adds the
 * polling paths to the interface-logging exclusions, and the security configurer makes Spring
 * Security ignore those paths.
 */
package me.vectorx.spring.autoconfigure.security.duplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.autoconfigure.security.duplication.polling.VxJwtAuthenticationDuplicationCheckController;
import me.vectorx.spring.autoconfigure.security.duplication.websocket.VxJwtAuthenticationWebSocketConfigurer;
import me.vectorx.spring.autoconfigure.security.duplication.websocket.VxJwtAuthenticationWebSocketHandler;
import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;
import me.vectorx.spring.security.authentication.properties.AuthenticationRealTimeDuplicationCheckType;
import me.vectorx.spring.security.config.VxSecurityConfigure;
import me.vectorx.spring.security.connection.VxConnectionStorage;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.web.socket.config.VxWebSocketConfigurer;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.PeriodicTrigger;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;

@Slf4j
@Configuration
public class VxJwtAuthenticationDuplicationConfiguration implements BeanFactoryAware {
    /**
     * Cast to BeanDefinitionRegistry on every registration, so the container must supply a factory
     * that also implements that interface, as the default listable factory does.
     */
    private BeanFactory beanFactory;
    /**
     * Filled by init and handed by reference to the listener, so only configurers registered here
     * are scheduled.
     */
    private List<VxWebSocketConfigurer> websocketConfigurers = new ArrayList<>();
    /**
     * Real-time check URLs of the registered polling controllers, in registration order; the
     * listener adds them to the logging exclusions and the security configurer to the ignored
     * paths.
     */
    private List<String> pollingControllersPath = new ArrayList<>();
    private List<VxJwtAuthenticationDuplicationCheckController> pollingControllers = new ArrayList<>();
    private VxDataProperties dataProperties;
    private VxConnectionStorage connectionStorage;
    private List<VxJwtAuthenticationProcessor> processors;

    public VxJwtAuthenticationDuplicationConfiguration (List<VxJwtAuthenticationProcessor> processors, VxDataProperties dataProperties, VxConnectionStorage connectionStorage) {
        this.connectionStorage = connectionStorage;
        this.dataProperties = dataProperties;
        this.processors = processors;
    }

    /**
     * Guards init so a second call does not register the same beans again.
     */
    private boolean initialized = false;
    public void init() {
        if (initialized) {
            return;
        }

        initialized = true;

        // Looked up here, not injected; its client crypto key goes to every configurer and
        // controller built below.
        VxMvcViewProperties mvcProperties = beanFactory.getBean(VxMvcViewProperties.class);
        if (!CollectionUtils.isEmpty(processors)) {

            int beanIndex = 0;
            for (int i=0; i<processors.size(); i++) {
                VxJwtAuthenticationProcessor processor = processors.get(i);
                // Each processor's properties must be VxJwtAuthenticationProperties for this cast
                // to succeed.
                VxJwtAuthenticationProperties properties = (VxJwtAuthenticationProperties) processor.getAuthenticationProperties();

                // A null or empty check URL skips the processor even when both flags are on.
                if (properties.isCheckDuplication() &&
                        properties.getEnableRefreshToken() &&
                        !StringUtils.isEmpty(properties.getRealtimeDuplicationCheckUrl())
                ) {
                    // The counter starts at 1 and grows for every qualifying processor before the
                    // type is checked, so a qualifying processor of another type still uses a
                    // number. Example: A (WEB_SOCKET), B (not qualifying), C (POLLING) give
                    // authenticationWebSocketConfigurer1 and authenticationPollingController2.
                    beanIndex++;
                    // WEB_SOCKET and SOCKET_JS share the configurer path; one type value can match
                    // only one of the two ifs.
                    if (AuthenticationRealTimeDuplicationCheckType.WEB_SOCKET.equals(properties.getDuplicationRealtimeCheckType())
                            || AuthenticationRealTimeDuplicationCheckType.SOCKET_JS.equals(properties.getDuplicationRealtimeCheckType())) {
                        registerWebSocketBean(processor, mvcProperties, beanIndex);
                    }
                    if (AuthenticationRealTimeDuplicationCheckType.POLLING.equals(properties.getDuplicationRealtimeCheckType())) {
                        registerPollingBean(processor, mvcProperties, beanIndex);
                    }
                }
            }
        }
    }

    @Autowired
    public void setDataProperties(VxDataProperties dataProperties) {
        this.dataProperties = dataProperties;
    }

    /**
     * The definition's supplier returns the instance built here, so the container exposes the same
     * object that the listener later reads from websocketConfigurers.
     */
    private void registerWebSocketBean(VxJwtAuthenticationProcessor processor, VxMvcViewProperties mvcProperties, int beanIndex) {
        try {
            VxWebSocketConfigurer vxWebSocketConfigurer = new VxJwtAuthenticationWebSocketConfigurer(processor, mvcProperties.getClientCryptoKey());

            AbstractBeanDefinition beanDef = BeanDefinitionBuilder.genericBeanDefinition(VxWebSocketConfigurer.class, () -> vxWebSocketConfigurer).getBeanDefinition();
            ((BeanDefinitionRegistry) beanFactory).registerBeanDefinition("authenticationWebSocketConfigurer" + beanIndex, beanDef);

            websocketConfigurers.add(vxWebSocketConfigurer);
        } catch (Exception e) {
        }
    }
    /**
     * The path and controller are recorded only if both registrations succeed; any exception is
     * logged and that processor gets no recorded path.
     */
    private void registerPollingBean(VxJwtAuthenticationProcessor processor, VxMvcViewProperties properties, int beanIndex) {
        try {
            VxJwtAuthenticationDuplicationCheckController controller = new VxJwtAuthenticationDuplicationCheckController(processor, "k", properties.getClientCryptoKey(), connectionStorage);

            //중복 체크 폴링 컨트롤러를 등록한다.
            SimpleUrlHandlerMapping mapping = new SimpleUrlHandlerMapping();
            // Lower order values take precedence in Spring's handler lookup, so this mapping is
            // tried before almost every other mapping and the check URL reaches the controller.
            mapping.setOrder(Integer.MIN_VALUE + 1);

            Map<String, Object> urlMap = new HashMap<>();
            urlMap.put(processor.getAuthenticationProperties().getRealtimeDuplicationCheckUrl(), controller);
            mapping.setUrlMap(urlMap);

            AbstractBeanDefinition beanDef = BeanDefinitionBuilder.genericBeanDefinition(VxJwtAuthenticationDuplicationCheckController.class, () -> controller).getBeanDefinition();
            ((BeanDefinitionRegistry) beanFactory).registerBeanDefinition("authenticationPollingController" + beanIndex, beanDef);

            AbstractBeanDefinition beanDef2 = BeanDefinitionBuilder.genericBeanDefinition(SimpleUrlHandlerMapping.class, () -> mapping).getBeanDefinition();
            ((BeanDefinitionRegistry) beanFactory).registerBeanDefinition("authenticationPollingControllerMapping" + beanIndex, beanDef2);

            pollingControllersPath.add(processor.getAuthenticationProperties().getRealtimeDuplicationCheckUrl());
            pollingControllers.add(controller);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // Spring calls this before any @Bean method of this configuration can be invoked, so init
        // fills the lists before the listener and security configurer take them.
        this.beanFactory = beanFactory;

        init();
    }

    @Bean
    @Qualifier("authDuplicationCheckTaskScheduler")
    public ThreadPoolTaskScheduler authDuplicationCheckTaskScheduler() {
        ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
        // These ten threads run every scheduled check of this configuration.
        threadPoolTaskScheduler.setPoolSize(10);
        threadPoolTaskScheduler.setThreadNamePrefix("auth-checker-thread-");
        return threadPoolTaskScheduler;
    }

    @Bean
    public SchedulerInitializingApplicationListener schedulerInitializingApplicationListener() {
        // Under the default @Configuration proxying, the direct call returns the container's
        // scheduler singleton rather than a new one.
        return new SchedulerInitializingApplicationListener(websocketConfigurers, pollingControllers, authDuplicationCheckTaskScheduler(), dataProperties, pollingControllersPath);
    }
    /**
     * Does its work on every ContextRefreshedEvent delivered to it.
     */
    static class SchedulerInitializingApplicationListener implements ApplicationListener<org.springframework.context.event.ContextRefreshedEvent> {
        private List<VxWebSocketConfigurer> configurers = new ArrayList<>();
        private List<VxJwtAuthenticationDuplicationCheckController> controllers = new ArrayList<>();
        private ThreadPoolTaskScheduler authDuplicationCheckTaskScheduler;
        private VxDataProperties dataProperties;
        private List<String> pollingControllersPath;
        SchedulerInitializingApplicationListener(List<VxWebSocketConfigurer> configurers, List<VxJwtAuthenticationDuplicationCheckController> controllers, ThreadPoolTaskScheduler  authDuplicationCheckTaskScheduler, VxDataProperties dataProperties, List<String> pollingControllersPath) {
            this.configurers = configurers;
            this.controllers = controllers;
            this.authDuplicationCheckTaskScheduler = authDuplicationCheckTaskScheduler;
            this.dataProperties = dataProperties;
            this.pollingControllersPath = pollingControllersPath;
        }
        @Override
        public void onApplicationEvent(ContextRefreshedEvent event) {
            configurers.forEach((configurer) -> {
                // Only handlers of the JWT WebSocket type are scheduled; the handler is fetched
                // again and cast on each run of the task.
                if (configurer.getWebSocketHandler() instanceof VxJwtAuthenticationWebSocketHandler) {
                    // PeriodicTrigger takes milliseconds and by default measures from the end of
                    // the last run, so each check starts 30 seconds after the previous one
                    // finished.
                    authDuplicationCheckTaskScheduler.schedule(() -> {
                        ((VxJwtAuthenticationWebSocketHandler)configurer.getWebSocketHandler()).checkDuplicatedAuthentication();
                    }, new PeriodicTrigger(30000));

                }
            });

            // Each polling controller gets its own periodic task with the same 30-second delay.
            controllers.forEach((controller) -> {
                authDuplicationCheckTaskScheduler.schedule(() -> {
                    controller.checkDuplicatedAuthentication();
                }, new PeriodicTrigger(30000));
            });


            /*
             * Interface 요청 로깅 시 Excluded URL 설정
             */
            String[] excludeUrls = dataProperties.getLogging().getInterfaces().getFilter().getExcludeUrls();
            // A missing array is treated as empty so addAll always has a base.
            if (excludeUrls == null) {
                excludeUrls = new String[] {};
            }
            for (String path : pollingControllersPath) {
                excludeUrls = ArrayUtils.addAll(excludeUrls, new String[] { "**" + path, path });
            }
            // addAll returns a new array, so the result must be stored back for the exclusions to
            // change.
            dataProperties.getLogging().getInterfaces().getFilter().setExcludeUrls(excludeUrls);
        }
    }

    @Bean
    public VxSecurityConfigure pollingDuplicationCheckSecurityConfigure () {
        return new VxSecurityConfigure () {
            @Override
            public void postConfigure(WebSecurity web) throws Exception {
                pollingControllersPath.forEach(path -> web.ignoring().antMatchers(path).antMatchers(path + "/**").antMatchers("/**" + path));
            }
        };
    }
}
