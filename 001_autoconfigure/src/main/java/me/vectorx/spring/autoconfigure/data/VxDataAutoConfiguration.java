/*
 * Registers the data module's beans when VxData is on the classpath, and binds VxDataProperties
 * for the beans that read configuration. Three nested configurations split the work: table entity
 * mapping, a common data store with its listener and field mapper, and interface/query logging.
 * Interface logging forms a chain. Providers feed a collector, and the collector backs an
 * interface info store. The store, an extracted-info setter, the logging scheduler and all log
 * writers are handed to an advice, which a pointcut advisor applies where its pointcut matches.
 * Several beans back off when the application already defines one of the same type.
 */
package me.vectorx.spring.autoconfigure.data;

import java.util.List;

import me.vectorx.spring.core.vx.VxBasePackages;
import me.vectorx.spring.data.VxData;
import me.vectorx.spring.data.logging.interfaces.VxInterfaceLogWriter;
import me.vectorx.spring.data.logging.interfaces.holder.VxInboundInterfaceContextHolder;
import me.vectorx.spring.data.logging.interfaces.outbound.aop.OutboundInterfaceAdvice;
import me.vectorx.spring.data.logging.interfaces.outbound.aop.OutboundInterfacePointCut;
import me.vectorx.spring.data.logging.interfaces.provider.VxConfigInterfaceInfoProvider;
import me.vectorx.spring.data.logging.interfaces.provider.VxInterfaceInfoProvider;
import me.vectorx.spring.data.logging.interfaces.setter.VxDefaultInterfaceExtractedInfoSetter;
import me.vectorx.spring.data.logging.interfaces.setter.VxInterfaceExtractedInfoSetter;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoApplicationListener;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoCollector;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoDataMapper;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoStore;
import me.vectorx.spring.data.logging.interfaces.store.VxMapperInterfaceInfoStore;
import me.vectorx.spring.data.logging.interfaces.store.VxStaticInterfaceInfoStore;
import me.vectorx.spring.data.mapping.VxObjectFieldsDataMapper;
import me.vectorx.spring.data.mapping.VxTableEntityMapper;
import me.vectorx.spring.data.mapping.VxTableEntityMapperApplicationListener;
import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.data.store.VxCommonDataApplicationListener;
import me.vectorx.spring.data.store.VxCommonDataStore;

import org.springframework.aop.PointcutAdvisor;
import org.springframework.aop.support.DefaultBeanFactoryPointcutAdvisor;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnNotWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * The outer conditions also gate the nested configurations below, so none of them load when VxData
 * is absent.
 */
@Configuration
@ConditionalOnClass(VxData.class)
@EnableConfigurationProperties(VxDataProperties.class)
public class VxDataAutoConfiguration {

    @Configuration
    static class TableEntityMappingConfiguration {

        @Bean
        VxTableEntityMapperApplicationListener tableEntityMapperApplicationListener() {
            return new VxTableEntityMapperApplicationListener();
        }

        /**
         * Registered under the explicit name tableEntityMapper, the same name the method would
         * give it, so lookups by that name keep working if the method is renamed.
         */
        @Bean("tableEntityMapper")
        VxTableEntityMapper tableEntityMapper() {
            return new VxTableEntityMapper();
        }

    }

    @Configuration
    static class CommonDataConfiguration {

        /**
         * Scheduler with five threads named from the prefix plus a counter, e.g.
         * common-data-thread-1. The qualifier separates it from the logging scheduler, which has
         * the same type.
         */
        @Bean
        @Qualifier("commonDataThreadPoolTaskScheduler")
        ThreadPoolTaskScheduler commonDataThreadPoolTaskScheduler() {
            ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
            threadPoolTaskScheduler.setPoolSize(5);
            threadPoolTaskScheduler.setThreadNamePrefix("common-data-thread-");
            return threadPoolTaskScheduler;
        }

        /**
         * The store and the listener below yield to application beans of the same type.
         */
        @Bean
        @ConditionalOnMissingBean
        VxCommonDataStore commonDataStore() {
            return new VxCommonDataStore();
        }

        @Bean
        @ConditionalOnMissingBean
        VxCommonDataApplicationListener commonDataApplicationListener() {
            return new VxCommonDataApplicationListener();
        }

        /**
         * Built on whichever VxCommonDataStore bean exists, either the default above or the
         * application's own.
         */
        @Bean
        @ConditionalOnMissingBean
        VxObjectFieldsDataMapper tableObjectReflectionDataMapper(VxCommonDataStore commonDataStore) {
            return new VxObjectFieldsDataMapper(commonDataStore);
        }

    }

    /**
     * A SpEL expression over two flags that both default to false, so enabling either interface or
     * query logging loads this block. With only query logging on, just the scheduler is created
     * here, because every other bean below also requires the interfaces flag.
     */
    @Configuration
    @ConditionalOnExpression("${vx.data.logging.interfaces.enabled:false} or ${vx.data.logging.query.enabled:false}")
    static class LoggingConfiguration {

        /**
         * Twenty-thread scheduler that the outbound advice receives through this qualifier. It is
         * skipped when a bean named loggingThreadPoolTaskScheduler already exists.
         */
        @Bean
        @Qualifier("loggingThreadPoolTaskScheduler")
        @ConditionalOnMissingBean(name = "loggingThreadPoolTaskScheduler")
        ThreadPoolTaskScheduler interfaceThreadPoolTaskScheduler() {
            ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
            threadPoolTaskScheduler.setPoolSize(20);
            threadPoolTaskScheduler.setBeanName("loggingThreadPoolTaskScheduler");
            // On shutdown the scheduler blocks up to 60 seconds for remaining tasks before the
            // context finishes closing.
            threadPoolTaskScheduler.setAwaitTerminationSeconds(60);
            threadPoolTaskScheduler.setThreadNamePrefix("logging-thread-");
            return threadPoolTaskScheduler;
        }

        /*
         * interfaces
         */
        @Bean
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        VxInterfaceInfoProvider configInterfaceInfoProvider(VxDataProperties properties) {
            // Provider built from the bound VxDataProperties. It is one entry in the provider list
            // the collector receives.
            return new VxConfigInterfaceInfoProvider(properties);
        }

        @Bean
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        VxInterfaceInfoCollector interfaceInfoCollector(List<VxInterfaceInfoProvider> interfaceInfoProviders) {
            // Receives every VxInterfaceInfoProvider bean as a list, so application providers join
            // the config-backed one instead of replacing it.
            return new VxInterfaceInfoCollector(interfaceInfoProviders);
        }

        /**
         * Created only when a VxCommonDataStore bean exists, since the mapper is built on that
         * store.
         */
        @Bean
        @ConditionalOnBean(VxCommonDataStore.class)
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        VxInterfaceInfoDataMapper interfaceInfoDataMapper(VxCommonDataStore commonDataStore,
                                                          VxInterfaceInfoCollector interfaceInfoCollector) {
            return new VxInterfaceInfoDataMapper(commonDataStore, interfaceInfoCollector);
        }

        /**
         * Fallback store, used only when there is neither a VxCommonDataStore nor a
         * VxInterfaceInfoStore. It is declared before the mapper-backed store so that, once it is
         * registered, that store's missing-bean check finds a VxInterfaceInfoStore and is skipped.
         */
        @Bean
        @ConditionalOnMissingBean({VxCommonDataStore.class, VxInterfaceInfoStore.class})
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        VxInterfaceInfoStore staticInterfaceInfoStore(VxInterfaceInfoCollector interfaceInfoCollector) {
            return new VxStaticInterfaceInfoStore(interfaceInfoCollector);
        }

        /**
         * Registered when no VxInterfaceInfoStore has been registered yet. Its
         * interfaceInfoDataMapper argument exists only when a VxCommonDataStore bean does.
         */
        @Bean
        @ConditionalOnMissingBean({VxInterfaceInfoStore.class})
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        VxMapperInterfaceInfoStore mapperInterfaceInfoStore(VxInterfaceInfoDataMapper interfaceInfoDataMapper,
                                                            VxInterfaceInfoCollector interfaceInfoCollector) {
            return new VxMapperInterfaceInfoStore(interfaceInfoDataMapper, interfaceInfoCollector);
        }

        @Bean
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        VxInterfaceInfoApplicationListener interfaceInfoApplicationListener(VxInterfaceInfoStore interfaceInfoStore,
                                                                            VxInterfaceInfoCollector interfaceInfoCollector) {
            // Gets the same store instance that the advice receives, together with the collector.
            return new VxInterfaceInfoApplicationListener(interfaceInfoStore, interfaceInfoCollector);
        }

        @Bean
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        VxInboundInterfaceContextHolder inboundInterfaceContextHolder() {
            return new VxInboundInterfaceContextHolder();
        }

        @Bean
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        OutboundInterfacePointCut outboundInterfacePointCut() {
            // The pointcut is scoped by the base package list from VxBasePackages.
            return new OutboundInterfacePointCut(VxBasePackages.asList());
        }

        /**
         * Created only outside web applications and when no setter bean exists. In a web
         * application the advice below needs a VxInterfaceExtractedInfoSetter from another bean,
         * or startup fails on the unsatisfied dependency.
         */
        @Bean
        @ConditionalOnMissingBean(VxInterfaceExtractedInfoSetter.class)
        @ConditionalOnNotWebApplication
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        VxInterfaceExtractedInfoSetter defaultInterfaceExtractedInfoSetter() {
            return new VxDefaultInterfaceExtractedInfoSetter();
        }

        @Bean
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        OutboundInterfaceAdvice outboundInterfaceAdvice(VxInterfaceInfoStore interfaceInfoStore, VxInterfaceExtractedInfoSetter interfaceExtractedInfoSetter, @Qualifier("loggingThreadPoolTaskScheduler") ThreadPoolTaskScheduler loggingThreadPoolTaskScheduler, List<VxInterfaceLogWriter> writers) {
            // The scheduler is selected by its qualifier. The writers list holds every
            // VxInterfaceLogWriter bean.
            return new OutboundInterfaceAdvice(interfaceInfoStore, interfaceExtractedInfoSetter, loggingThreadPoolTaskScheduler, writers);
        }

        @Bean
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        PointcutAdvisor outboundInterfacePointcutAdvisor(OutboundInterfaceAdvice outboundInterfaceAdvice, OutboundInterfacePointCut outboundInterfacePointCut) {
            // Combines pointcut and advice into one advisor bean, so the advice runs only on join
            // points the pointcut matches.
            DefaultBeanFactoryPointcutAdvisor advisor = new DefaultBeanFactoryPointcutAdvisor();
            advisor.setPointcut(outboundInterfacePointCut);
            advisor.setAdvice(outboundInterfaceAdvice);
            return advisor;
        }
    }

}
