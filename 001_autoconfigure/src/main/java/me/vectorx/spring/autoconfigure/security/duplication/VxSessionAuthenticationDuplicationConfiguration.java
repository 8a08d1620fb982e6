/*
 * Registers a polling duplicate-check controller and its URL mapping for each processor that is
 * not a JWT processor, has duplicate checking on, gives a real-time check URL and selects POLLING.
 * setBeanFactory runs init, which creates these beans in the live bean factory and records each
 * controller and its path in lists shared with the listener from
 * sessionSchedulerInitializingApplicationListener. On context refresh that listener appends the
 * recorded paths to the interface-logging exclusions. The configuration takes effect only when
 * VxWebServletView is on the classpath.
 */
package me.vectorx.spring.autoconfigure.security.duplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.autoconfigure.security.duplication.polling.VxSessionAuthenticationCheckController;
import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.mvc.view.VxWebServletView;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.properties.AuthenticationRealTimeDuplicationCheckType;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;
import me.vectorx.spring.security.connection.VxConnectionStorage;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;

@Slf4j
@ConditionalOnClass({ VxWebServletView.class })
@Configuration
public class VxSessionAuthenticationDuplicationConfiguration implements BeanFactoryAware {
    // Cast to BeanDefinitionRegistry on each registration, so the container's factory must
    // implement that interface.
    private BeanFactory beanFactory;
    // Filled by init and read by the listener through the same list object.
    private List<String> pollingControllersPath = new ArrayList<>();
    private List<VxSessionAuthenticationCheckController> pollingControllers = new ArrayList<>();
    private VxDataProperties dataProperties;
    private VxConnectionStorage connectionStorage;
    private List<VxAuthenticationProcessor> processors;

    public VxSessionAuthenticationDuplicationConfiguration (List<VxAuthenticationProcessor> processors, VxDataProperties dataProperties, VxConnectionStorage connectionStorage) {
        this.connectionStorage = connectionStorage;
        this.dataProperties = dataProperties;
        this.processors = processors;
    }

    // Guards init so a second call does not register the same beans again.
    private boolean initialized = false;
    public void init() {
        if (initialized) {
            return;
        }

        initialized = true;

        // Looked up here, not injected; its client crypto key goes to every controller built
        // below.
        VxMvcViewProperties mvcProperties = beanFactory.getBean(VxMvcViewProperties.class);
        if (!CollectionUtils.isEmpty(processors)) {

            int beanIndex = 0;
            for (int i=0; i<processors.size(); i++) {
                VxAuthenticationProcessor processor = processors.get(i);
                VxAuthenticationProperties properties = processor.getAuthenticationProperties();

                // JWT processors are left to VxJwtAuthenticationDuplicationConfiguration; unlike
                // there, no refresh-token setting is required.
                if (!(processor instanceof VxJwtAuthenticationProcessor) &&
                        properties.isCheckDuplication() &&
                        !StringUtils.isEmpty(properties.getRealtimeDuplicationCheckUrl())
                        ) {
                    // Raised for every qualifying processor, even one that is not POLLING: with X
                    // (WEB_SOCKET) then Y (POLLING), only authenticationSessionPollingController2
                    // is registered.
                    beanIndex++;

                    if (AuthenticationRealTimeDuplicationCheckType.POLLING.equals(properties.getDuplicationRealtimeCheckType())) {
                        registerPollingBean(processor, mvcProperties, beanIndex);
                    }
                }
            }
        }
    }

    // The bean names include Session, so they do not clash with the JWT configuration's names when
    // both use the same index.
    private void registerPollingBean(VxAuthenticationProcessor processor, VxMvcViewProperties properties, int beanIndex) {
        try {
            VxSessionAuthenticationCheckController controller = new VxSessionAuthenticationCheckController(processor, "k", properties.getClientCryptoKey(), connectionStorage);

            //중복 체크 폴링 컨트롤러를 등록한다.
            SimpleUrlHandlerMapping mapping = new SimpleUrlHandlerMapping();
            // Lower order values take precedence in Spring's handler lookup, so this mapping is
            // tried before almost every other mapping and the check URL reaches the controller.
            mapping.setOrder(Integer.MIN_VALUE + 1);

            Map<String, Object> urlMap = new HashMap<>();
            urlMap.put(processor.getAuthenticationProperties().getRealtimeDuplicationCheckUrl(), controller);
            mapping.setUrlMap(urlMap);

            // The supplier hands the container the instance built above instead of letting it
            // construct a new one.
            AbstractBeanDefinition beanDef = BeanDefinitionBuilder.genericBeanDefinition(VxSessionAuthenticationCheckController.class, () -> controller).getBeanDefinition();
            ((BeanDefinitionRegistry) beanFactory).registerBeanDefinition("authenticationSessionPollingController" + beanIndex, beanDef);

            AbstractBeanDefinition beanDef2 = BeanDefinitionBuilder.genericBeanDefinition(SimpleUrlHandlerMapping.class, () -> mapping).getBeanDefinition();
            ((BeanDefinitionRegistry) beanFactory).registerBeanDefinition("authenticationSessionPollingControllerMapping" + beanIndex, beanDef2);

            // Reached only if both registrations succeeded; any exception is logged and that
            // processor's path is not recorded.
            pollingControllersPath.add(processor.getAuthenticationProperties().getRealtimeDuplicationCheckUrl());
            pollingControllers.add(controller);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // Spring calls this before any @Bean method of this configuration can be invoked, so the
        // lists are filled before the listener takes them.
        this.beanFactory = beanFactory;

        init();
    }

    @Bean
    @Qualifier("authSessionDuplicationCheckTaskScheduler")
    public ThreadPoolTaskScheduler authSessionDuplicationCheckTaskScheduler() {
        ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
        // Ten threads with the same name prefix as the JWT configuration's scheduler, so thread
        // names alone do not tell the two pools apart.
        threadPoolTaskScheduler.setPoolSize(10);
        threadPoolTaskScheduler.setThreadNamePrefix("auth-checker-thread-");
        return threadPoolTaskScheduler;
    }

    @Bean
    public SchedulerInitializingApplicationListener sessionSchedulerInitializingApplicationListener() {
        // Under the default @Configuration proxying, the direct call returns the container's
        // scheduler singleton.
        return new SchedulerInitializingApplicationListener(pollingControllers, authSessionDuplicationCheckTaskScheduler(), dataProperties, pollingControllersPath);
    }
    // Does its work on every ContextRefreshedEvent delivered to it, appending the paths each time.
    static class SchedulerInitializingApplicationListener implements ApplicationListener<org.springframework.context.event.ContextRefreshedEvent> {
        private List<VxSessionAuthenticationCheckController> controllers = new ArrayList<>();
        private ThreadPoolTaskScheduler authDuplicationCheckTaskScheduler;
        private VxDataProperties dataProperties;
        private List<String> pollingControllersPath;
        SchedulerInitializingApplicationListener(List<VxSessionAuthenticationCheckController> controllers, ThreadPoolTaskScheduler  authDuplicationCheckTaskScheduler, VxDataProperties dataProperties, List<String> pollingControllersPath) {
            this.controllers = controllers;
            this.authDuplicationCheckTaskScheduler = authDuplicationCheckTaskScheduler;
            this.dataProperties = dataProperties;
            this.pollingControllersPath = pollingControllersPath;
        }
        @Override
        public void onApplicationEvent(ContextRefreshedEvent event) {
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
}
