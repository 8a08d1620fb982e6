/*
 * Registers the management module's beans once VxManagementCore is on the classpath, ordered after
 * the multi-datasource, MyBatis, security and data auto-configurations. Nested configurations
 * split the work: logging beans gated by the interface and query logging flags, default services
 * and controllers, file processing gated by vx.data.file.enabled, a method-argument listener, and
 * samples gated by vx.management.core.samples.enabled. Many beans carry @ConditionalOnMissingBean,
 * so an application bean of the same type replaces the default. Every bean method takes its
 * collaborators as parameters instead of calling other bean methods.
 */
package me.vectorx.spring.autoconfigure.management;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import me.vectorx.spring.autoconfigure.data.VxDataAutoConfiguration;
import me.vectorx.spring.autoconfigure.data.VxDataMybatisAutoConfiguration;
import me.vectorx.spring.autoconfigure.data.VxMultiDataSourceAutoConfiguration;
import me.vectorx.spring.autoconfigure.security.VxSecurityAutoConfiguration;
import me.vectorx.spring.core.io.imaging.VxImageResizeOption;
import me.vectorx.spring.data.file.aws.VxAwsS3FileOperationConfigurer;
import me.vectorx.spring.data.file.config.VxDataFileConfigProperties;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyStore;
import me.vectorx.spring.data.file.processor.VxFileOperationProcessor;
import me.vectorx.spring.data.file.processor.VxFileOperationProcessorCustomizer;
import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractorResolver;
import me.vectorx.spring.data.file.processor.resource.VxImageResizingFileResourceConverter;
import me.vectorx.spring.data.file.processor.storage.VxFileMetaDataStorage;
import me.vectorx.spring.data.logging.query.VxQueryLogWriter;
import me.vectorx.spring.data.store.VxCommonDataStore;
import me.vectorx.spring.management.VxManagementCore;
import me.vectorx.spring.management.controllers.VxCommonController;
import me.vectorx.spring.management.controllers.VxFileActionController;
import me.vectorx.spring.management.controllers.VxManagementInterfaceLoggingController;
import me.vectorx.spring.management.data.file.VxFileMetaDataStorageService;
import me.vectorx.spring.management.data.file.VxManagementFileGroupPolicyProvider;
import me.vectorx.spring.management.data.file.VxManagementFileOperationProcessor;
import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;
import me.vectorx.spring.management.logging.VxManagementQueryLogWriter;
import me.vectorx.spring.management.logging.intefaces.VxManagementInterfaceHistoryModifier;
import me.vectorx.spring.management.logging.intefaces.VxManagementInterfaceInfoProvider;
import me.vectorx.spring.management.logging.intefaces.VxManagementInterfaceLogWriter;
import me.vectorx.spring.management.logging.intefaces.VxManagementWebInterfaceLoggingFilter;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.management.samples.excel.VxExcelCreationController;
import me.vectorx.spring.management.samples.excel.VxExcelSamplePostProcessor;
import me.vectorx.spring.management.samples.file.VxManagementSampleFileGroupPolicyProvider;
import me.vectorx.spring.management.services.VxCodeService;
import me.vectorx.spring.management.services.VxFileGroupService;
import me.vectorx.spring.management.services.VxFileService;
import me.vectorx.spring.management.services.VxManagementInterfaceService;
import me.vectorx.spring.management.services.VxPostGroupService;
import me.vectorx.spring.management.services.VxPostService;
import me.vectorx.spring.management.services.VxSysDbmsQryHistService;
import me.vectorx.spring.management.services.defaults.VxDefaultCodeService;
import me.vectorx.spring.management.services.defaults.VxDefaultFileGroupService;
import me.vectorx.spring.management.services.defaults.VxDefaultFileService;
import me.vectorx.spring.management.services.defaults.VxDefaultManagementInterfaceService;
import me.vectorx.spring.management.services.defaults.VxDefaultPostGroupService;
import me.vectorx.spring.management.services.defaults.VxDefaultPostService;
import me.vectorx.spring.management.services.defaults.VxDefaultSysDbmsQryHistService;
import me.vectorx.spring.management.web.VxManagementCoreMethodArgumentResolverListener;
import me.vectorx.spring.mvc.data.file.VxWebResourceInfoExtractorResolver;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * With proxyBeanMethods = false this class and LoggingConfiguration are not proxied, so calling a
 * bean method directly would create a new object instead of returning the container's bean.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(VxManagementCore.class)
@AutoConfigureAfter({
    VxMultiDataSourceAutoConfiguration.class,
    VxDataMybatisAutoConfiguration.class,
    VxSecurityAutoConfiguration.class,
    VxDataAutoConfiguration.class
})
@EnableConfigurationProperties(VxManagementCoreProperties.class)
public class VxManagementCoreAutoConfiguration {

    // Active if either logging flag is true, and both count as false when absent. The beans inside
    // narrow this to the flag each one needs, so enabling only query logging creates just the
    // query log writer.
    @Configuration(proxyBeanMethods = false)
    @ConditionalOnExpression("${vx.data.logging.interfaces.enabled:false} or ${vx.data.logging.query.enabled:false}")
    static class LoggingConfiguration {
        /**
         * Skipped when any VxQueryLogWriter bean already exists, not only another
         * VxManagementQueryLogWriter, so an application writer of the base type takes over.
         */
        @Bean
        @ConditionalOnMissingBean(VxQueryLogWriter.class)
        @ConditionalOnProperty(name = "vx.data.logging.query.enabled", havingValue = "true")
        VxManagementQueryLogWriter vxManagementQueryLogWriter() {
            return new VxManagementQueryLogWriter();
        }

        /**
         * Unlike the writer and the controller below, this provider has no missing-bean guard, so
         * it is added even if the application defines one of the same type.
         */
        @Bean
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        VxManagementInterfaceInfoProvider vxManagementInterfaceInfoProvider(
                VxManagementInterfaceService vxManagementInterfaceService) {
            return new VxManagementInterfaceInfoProvider(vxManagementInterfaceService);
        }

        /**
         * Needs interface logging on and the prd profile active. In any other profile the info
         * provider and the log writer can exist without this filter.
         */
        @Bean
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        @Profile("prd")
        VxManagementWebInterfaceLoggingFilter vxManagementWebInterfaceLoggingFilter(
                VxManagementCoreProperties vxManagementCoreProperties) {
            return new VxManagementWebInterfaceLoggingFilter(vxManagementCoreProperties);
        }

        /**
         * Receives every VxManagementInterfaceHistoryModifier bean as a list. The interface
         * service in ServiceConfiguration receives the same modifier beans.
         */
        @Bean
        @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
        @ConditionalOnMissingBean
        VxManagementInterfaceLogWriter vxManagementInterfaceLogWriter(VxManagementInterfaceService vxManagementInterfaceService,
                List<VxManagementInterfaceHistoryModifier> vxManagementInterfaceHistoryModifiers,
                VxAuthenticationManager authenticationManager) {
            return new VxManagementInterfaceLogWriter(vxManagementInterfaceService,
                    vxManagementInterfaceHistoryModifiers, authenticationManager);
        }

        /**
         * Interface logging must be switched on explicitly, while
         * vx.management.core.enable-interface counts as true when absent. As a result, the
         * controller is created by default once interface logging is enabled.
         */
        @Bean
        @ConditionalOnExpression("${vx.data.logging.interfaces.enabled:false} and ${vx.management.core.enable-interface:true}")
        @ConditionalOnMissingBean
        VxManagementInterfaceLoggingController VxManagementInterfaceLoggingController(
                VxManagementInterfaceService vxManagementInterfaceService) {
            return new VxManagementInterfaceLoggingController(vxManagementInterfaceService);
        }
    }

    // Defaults for the code, post, post-group, interface and query-history services, plus the
    // common controller and the code data mapper. Each bean is created only when the context has
    // no bean of its return type.
    @Configuration
    static class ServiceConfiguration {
        @Bean
        @ConditionalOnMissingBean
        VxCodeService vxCodeService() {
            return new VxDefaultCodeService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxCommonController vxCommonController() {
            return new VxCommonController();
        }

        /**
         * Takes whichever VxCodeService is in the context, so an application-provided code service
         * is used in place of VxDefaultCodeService.
         */
        @Bean
        @ConditionalOnMissingBean
        VxCommonCodeDataMapper vxCommonCodeDataMapper(VxCommonDataStore commonDataStore, VxCodeService vxCodeService) {
            return new VxCommonCodeDataMapper(commonDataStore, vxCodeService);
        }

        @Bean
        @ConditionalOnMissingBean
        VxPostService vxPostSerivce() {
            return new VxDefaultPostService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxPostGroupService vxPostGroupService() {
            return new VxDefaultPostGroupService();
        }

        /**
         * Requires a VxAuthenticationManager bean. This auto-configuration is ordered after
         * VxSecurityAutoConfiguration.
         */
        @Bean
        @ConditionalOnMissingBean
        VxManagementInterfaceService vxManagementInterfaceService(VxAuthenticationManager authenticationManager,
                List<VxManagementInterfaceHistoryModifier> vxManagementInterfaceHistoryModifiers) {
            return new VxDefaultManagementInterfaceService(authenticationManager, vxManagementInterfaceHistoryModifiers);
        }

        @Bean
        @ConditionalOnMissingBean
        VxSysDbmsQryHistService vxSysDbmsQryHistService() {
            return new VxDefaultSysDbmsQryHistService();
        }
    }

    // The flag defaults to true, so the file beans are registered unless vx.data.file.enabled is
    // set to false.
    @Configuration
    @ConditionalOnExpression("${vx.data.file.enabled:true}")
    public static class FileConfiguration {
        /**
         * At most one of the two management processors is created: include-default must be 'true',
         * and aws-s3.enabled picks this local one ('false') or the S3 one ('true').
         * LOWEST_PRECEDENCE - 1 puts both after the sample processor (LOWEST_PRECEDENCE - 10) when
         * processors are injected as an ordered list.
         */
        @Bean
        @Order(Ordered.LOWEST_PRECEDENCE - 1)
        @ConditionalOnExpression("'${vx.data.file.include-default}' == 'true' and '${vx.data.file.aws-s3.enabled}' == 'false'")
        VxFileOperationProcessor managementFileOperationProcessor(VxFileGroupPolicyStore vxFileGroupPolicyStore) {
            return new VxManagementFileOperationProcessor(vxFileGroupPolicyStore);
        }

        @Bean
        @Order(Ordered.LOWEST_PRECEDENCE - 1)
        @ConditionalOnExpression("'${vx.data.file.include-default}' == 'true' and '${vx.data.file.aws-s3.enabled}' == 'true'")
        VxFileOperationProcessor managementFileS3OperationProcessor(
                VxFileGroupPolicyStore vxFileGroupPolicyStore, VxDataFileConfigProperties vxDataFileConfigProperties) {
            // An anonymous configurer built from VxDataFileConfigProperties that overrides two
            // factory methods to supply the management metadata storage service and a web
            // resource-info resolver.
            VxAwsS3FileOperationConfigurer configurer = new VxAwsS3FileOperationConfigurer(vxDataFileConfigProperties) {
                @Override
                public VxFileMetaDataStorage fileMetaDataStorage() {
                        return new VxFileMetaDataStorageService();
                }

                @Override
                public VxResourceInfoExtractorResolver resourceInfoExtractorResolver() {
                    return new VxWebResourceInfoExtractorResolver() {};
                }
            };

            // Overrides supports to return true, so this S3 processor accepts every file group id.
            return new VxManagementFileOperationProcessor(vxFileGroupPolicyStore, configurer) {
                @Override
                public boolean supports(String fileGrpId) {
                    return true;
                }
            };
        }

        /**
         * Takes the VxFileGroupService bean, which is VxDefaultFileGroupService below unless the
         * application supplies its own.
         */
        @Bean
        @ConditionalOnMissingBean
        VxManagementFileGroupPolicyProvider vxManagementFileGroupPolicyProvider(
                VxFileGroupService vxFileGroupService) {
            return new VxManagementFileGroupPolicyProvider(vxFileGroupService);
        }

        /**
         * Registered only when vx.management.core.api.enable-file is 'true' and the named
         * alternative file-action controller class is not on the classpath.
         */
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(name = "vx.management.core.api.enable-file", havingValue = "true")
        @ConditionalOnMissingClass("me.vectorx.spring.mvc.tobe.nexacro.management.controllers.VxNexacroFileActionController")
        VxFileActionController vxFileActionController() {
            return new VxFileActionController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxFileGroupService vxFileGroupService() {
            return new VxDefaultFileGroupService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxFileService vxFileService() {
            return new VxDefaultFileService();
        }
    }

    @Configuration
    static class EventConfiguration {
        @Bean
        @ConditionalOnMissingBean
        VxManagementCoreMethodArgumentResolverListener vxManagementCoreMethodArgumentResolverListener() {
            return new VxManagementCoreMethodArgumentResolverListener();
        }
    }

    // Sample beans need vx.management.core.samples.enabled set to 'true'. None of them has a
    // missing-bean guard, so they are added alongside any application beans of the same types.
    @Configuration
    @ConditionalOnProperty(name = "vx.management.core.samples.enabled", havingValue = "true")
    static class SampleConfiguration {

        /**
         * The pool grows past 4 threads toward 8 only after the 10-slot queue is full. With 8 busy
         * threads and 10 queued tasks, a 19th submission is rejected under the executor's default
         * abort policy. The qualifier lets injection points select this executor by name.
         */
        @Bean
        @Qualifier("vxExcelUploadTaskExecutor")
        Executor vxExcelUploadTaskExecutor() {
            ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
            executor.setCorePoolSize(4);
            executor.setMaxPoolSize(8);
            executor.setQueueCapacity(10);
            executor.setThreadNamePrefix("vxExcelUploadTaskExecutor");
            executor.initialize();
            return executor;
        }

        @Bean
        VxExcelCreationController vxExcelCreationController() {
            return new VxExcelCreationController();
        }

        @Bean
        VxExcelSamplePostProcessor vxExcelSamplePostProcessor() {
            return new VxExcelSamplePostProcessor();
        }

        @Bean
        @ConditionalOnExpression("${vx.data.file.enabled:true}")
        VxManagementSampleFileGroupPolicyProvider vxManagementSampleFileGroupPolicyProvider(
                VxManagementCoreProperties vxManagementCoreProperties) {
            return new VxManagementSampleFileGroupPolicyProvider(vxManagementCoreProperties);
        }

        /**
         * LOWEST_PRECEDENCE - 10 sorts this processor ahead of the management processors above
         * (LOWEST_PRECEDENCE - 1) in ordered lists. It claims only the sample resize group.
         */
        @Bean
        @Order(Ordered.LOWEST_PRECEDENCE - 10)
        @ConditionalOnExpression("${vx.data.file.enabled:true}")
        VxManagementFileOperationProcessor vxSampleFileOperationProcessor(VxFileGroupPolicyStore vxFileGroupPolicyStore) {
            // Two FULL resize options, 500 and 800 wide, with enlarge off. The anonymous
            // customizer below captures both.
            VxImageResizeOption option1 = VxImageResizeOption.builder().type(VxImageResizeOption.ResizeType.FULL)
                    .width(500).height(0).enlarge(false).build();
            VxImageResizeOption option2 = VxImageResizeOption.builder().type(VxImageResizeOption.ResizeType.FULL)
                    .width(800).height(0).enlarge(false).build();
            return new VxManagementFileOperationProcessor(vxFileGroupPolicyStore, new VxFileOperationProcessorCustomizer() {
                @Override
                public boolean supports(String fileGrpId) {
                    // Matches one exact group id. Because equals is called on the literal, a null
                    // id returns false instead of throwing.
                    return "vx-sample-image-resize".equals(fileGrpId);
                }

                @Override
                public void customize(VxFileOperationProcessor vxFileOperationProcessor) {
                    // Adds the resizing converter after any converters already in the processor's
                    // list, with both resize options.
                    vxFileOperationProcessor.getFileResourceConverters().add(new VxImageResizingFileResourceConverter(
                            Arrays.asList(option1, option2), true));
                }
            });
        }

        /**
         * A non-static inner configuration, active only under the local or dev profile while file
         * support is enabled. It serves uploaded sample files straight from disk.
         */
        @Profile({"local", "dev"})
        @ConditionalOnExpression("${vx.data.file.enabled:true}")
        @Configuration
        public class LocalResourceConfiguration implements WebMvcConfigurer {
            private VxManagementCoreProperties prop;

            public LocalResourceConfiguration(VxManagementCoreProperties vxManagementCoreProperties) {
                this.prop = vxManagementCoreProperties;
            }

            @Override
            public void addResourceHandlers(ResourceHandlerRegistry registry) {
                // StringUtils.isNotEmpty treats null and "" alike, so no handler is registered
                // unless an upload root path is set.
                if(StringUtils.isNotEmpty(prop.getSamples().getUploadRootPath())) {
                    registry.addResourceHandler(prop.getSamples().getUploadRootPath() + "/**")
                            .addResourceLocations("file:" + prop.getSamples().getUploadRootPath() + "/")
                            .setCachePeriod(20);
                }
            }
        }
    }
}
