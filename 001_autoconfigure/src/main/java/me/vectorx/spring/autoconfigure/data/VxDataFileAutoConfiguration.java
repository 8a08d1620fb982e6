/*
 * Sets up file operations when VxData is on the classpath and vx.data.file.enabled is true,
 * binding VxDataFileConfigProperties. File group policies come from providers, by default a
 * config-backed one, and pass through a collector built with the shared policy store. That store
 * is also handed to the default file operation processor. Two properties choose which default
 * processor is built: include-default with aws-s3 disabled gives the plain processor, and with
 * aws-s3 enabled it gives the S3 one. A nested scheduling configuration reruns the collector on a
 * cron schedule when one is configured.
 */
package me.vectorx.spring.autoconfigure.data;

import java.util.List;

import me.vectorx.spring.autoconfigure.test.VxDataFileTestProcessorBeanFactory;
import me.vectorx.spring.data.VxData;
import me.vectorx.spring.data.file.VxFileOperationManager;
import me.vectorx.spring.data.file.aws.VxAwsS3FileOperationConfigurer;
import me.vectorx.spring.data.file.config.VxDataFileApplicationEventListener;
import me.vectorx.spring.data.file.config.VxDataFileConfigProperties;
import me.vectorx.spring.data.file.config.VxFileOperationConfigurer;
import me.vectorx.spring.data.file.policy.VxConfigFileGroupPolicyProvider;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyCollector;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyProvider;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyStore;
import me.vectorx.spring.data.file.processor.VxFileOperationProcessor;
import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractorResolver;
import me.vectorx.spring.mvc.data.file.VxWebResourceInfoExtractorResolver;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.config.TriggerTask;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.util.ClassUtils;

@Configuration
@ConditionalOnClass(VxData.class)
@ConditionalOnProperty(value = "vx.data.file.enabled", havingValue = "true")
@EnableConfigurationProperties(VxDataFileConfigProperties.class)
public class VxDataFileAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    VxDataFileApplicationEventListener dataFileApplicationEventListener() {
        return new VxDataFileApplicationEventListener();
    }

    @Bean
    @ConditionalOnMissingBean
    VxFileGroupPolicyStore fileGroupPolicyStore() {
        return new VxFileGroupPolicyStore();
    }

    @Bean
    @ConditionalOnMissingBean
    VxFileOperationManager fileOperationManager() {
        return new VxFileOperationManager();
    }

    /**
     * The missing-bean check is by the VxFileGroupPolicyProvider type, so an application provider
     * of that type replaces this config-backed one rather than joining it.
     */
    @Bean
    @ConditionalOnMissingBean
    VxFileGroupPolicyProvider FileGroupPolicyProvider(VxDataFileConfigProperties propperties) {
        return new VxConfigFileGroupPolicyProvider(propperties);
    }

    @Bean
    @ConditionalOnMissingBean
    VxFileGroupPolicyCollector fileGroupPolicyCollector(List<VxFileGroupPolicyProvider> providers, VxFileGroupPolicyStore store) {
        // Gets every VxFileGroupPolicyProvider bean plus the shared policy store. The scheduled
        // reload below calls its collect().
        return new VxFileGroupPolicyCollector(providers, store);
    }

    /**
     * Built only when include-default is true, aws-s3 is false, no VxFileOperationProcessor bean
     * exists and VxManagementCore is not on the classpath. The expression compares strings
     * exactly, so a value such as TRUE matches neither default processor. Order Integer.MAX_VALUE
     * puts it last when processors are injected as an ordered collection.
     */
    @Bean
    @Order(Integer.MAX_VALUE)
    @ConditionalOnExpression("'${vx.data.file.include-default}' == 'true' and '${vx.data.file.aws-s3.enabled}' == 'false'")
    @ConditionalOnMissingBean
    @ConditionalOnMissingClass("me.vectorx.spring.management.VxManagementCore")
    public VxFileOperationProcessor defaultFileOperationProcessor(VxFileGroupPolicyStore fileGroupPolicyStore) {
        return new VxFileOperationProcessor(fileGroupPolicyStore, new VxFileOperationConfigurer() {
            @Override
            public VxResourceInfoExtractorResolver resourceInfoExtractorResolver() {
                // Picks the web resolver only when the VxWebServlet class is present. A null class loader
                // makes ClassUtils use its default loader.
                if (ClassUtils.isPresent("me.vectorx.spring.mvc.VxWebServlet", null)) {
                    return new VxWebResourceInfoExtractorResolver();
                }
                return VxFileOperationConfigurer.super.resourceInfoExtractorResolver();
            }
        }) {
            @Override
            public boolean supports(String fileGrpId) {
                // Accepts every file group id, so it handles any group that reaches it.
                return true;
            }
        };
    }

    /**
     * Uses the same property test as the plain default, but only when
     * VxFrameworkConfigurerContextHolder is on the classpath. Unlike the defaults, it has no
     * missing-bean or VxManagementCore condition.
     */
    @Bean
    @ConditionalOnExpression("'${vx.data.file.include-default}' == 'true' and '${vx.data.file.aws-s3.enabled}' == 'false'")
    @ConditionalOnClass(name = "me.vectorx.spring.test.utils.VxFrameworkConfigurerContextHolder")
    public VxDataFileTestProcessorBeanFactory vxDataFileTestProcessorBeanFactory(VxFileGroupPolicyStore fileGroupPolicyStore) {
        return new VxDataFileTestProcessorBeanFactory(fileGroupPolicyStore);
    }

    /**
     * S3 counterpart of the plain default. It differs only in requiring aws-s3.enabled to be
     * exactly true, so the two defaults never both match.
     */
    @Bean
    @Order(Integer.MAX_VALUE)
    @ConditionalOnExpression("'${vx.data.file.include-default}' == 'true' and '${vx.data.file.aws-s3.enabled}' == 'true'")
    @ConditionalOnMissingBean
    @ConditionalOnMissingClass("me.vectorx.spring.management.VxManagementCore")
    public VxFileOperationProcessor defaultFileS3OperationProcessor(VxFileGroupPolicyStore fileGroupPolicyStore,
                                                                    VxDataFileConfigProperties properties) {
        // Only the extractor resolver is overridden. It makes the same VxWebServlet check as above
        // and otherwise falls back to the S3 configurer's own resolver.
        VxAwsS3FileOperationConfigurer config = new VxAwsS3FileOperationConfigurer(properties) {
            @Override
            public VxResourceInfoExtractorResolver resourceInfoExtractorResolver() {
                if (ClassUtils.isPresent("me.vectorx.spring.mvc.VxWebServlet", null)) {
                    return new VxWebResourceInfoExtractorResolver();
                }
                return super.resourceInfoExtractorResolver();
            }
        };

        // Like the plain default, it accepts every file group id.
        return new VxFileOperationProcessor(fileGroupPolicyStore, config) {
            @Override
            public boolean supports(String fileGrpId) {
                return true;
            }
        };
    }

    @Configuration
    @EnableScheduling
    static class ScheduleConfiguration implements SchedulingConfigurer {
        private final VxDataFileConfigProperties properties;
        private final VxFileGroupPolicyCollector fileGroupPolicyCollector;

        ScheduleConfiguration(VxDataFileConfigProperties properties, VxFileGroupPolicyCollector fileGroupPolicyCollector) {
            this.properties = properties;
            this.fileGroupPolicyCollector = fileGroupPolicyCollector;
        }

        @Override
        public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
            if (StringUtils.isNotBlank(properties.getPolicyReloadCronSchedule())) {
                taskRegistrar.addTriggerTask(new TriggerTask(() -> fileGroupPolicyCollector.collect(),
                        new CronTrigger(properties.getPolicyReloadCronSchedule())));
            }
        }
    }

}
