/*
 * Registers the batch beans that both the manager and worker setups depend on: a logging filter
 * and the VxManagerRepository that their services receive. It is active only in a web application
 * with VxBatch on the classpath, and it is ordered after VxDataAutoConfiguration. The manager
 * config type from the properties selects the repository. INTERNAL_YAML builds a local repository
 * from the configured manager list, EXTERNAL_YAML builds a local repository with an empty list,
 * and every other value uses the database repository.
 */
package me.vectorx.spring.autoconfigure.batch;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.autoconfigure.data.VxDataAutoConfiguration;
import me.vectorx.spring.batch.VxBatch;
import me.vectorx.spring.batch.VxBatchConfigProperties;
import me.vectorx.spring.batch.config.VxBatchInterfaceLoggingFilter;
import me.vectorx.spring.batch.data.repository.VxManagerDatabaseRepository;
import me.vectorx.spring.batch.data.repository.VxManagerLocalRepository;
import me.vectorx.spring.batch.data.repository.VxManagerRepository;
import me.vectorx.spring.batch.model.VxManager;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@Configuration
@ConditionalOnClass(VxBatch.class)
@ConditionalOnWebApplication
@EnableConfigurationProperties(VxBatchConfigProperties.class)
@AutoConfigureAfter(VxDataAutoConfiguration.class)
@EnableWebMvc
@EnableScheduling
public class VxBatchAutoConfiguration {

    @Bean
    public VxBatchInterfaceLoggingFilter batchInterfaceLoggingFilter() {
        return new VxBatchInterfaceLoggingFilter();
    }

    @Bean
    public VxManagerRepository managerRepository(VxBatchConfigProperties vxBatchConfigProperties) {
        VxBatchConfigProperties.ConfigType managerConfigType = vxBatchConfigProperties.getManagerConfigType();
        VxManagerRepository managerRepository;
        // The comparisons use ==, so a null config type throws nothing here; it falls through to
        // the database branch.
        if (managerConfigType == VxBatchConfigProperties.ConfigType.INTERNAL_YAML) {
            managerRepository = managerLocalRepository(vxBatchConfigProperties);
        } else if (managerConfigType == VxBatchConfigProperties.ConfigType.EXTERNAL_YAML) {
            managerRepository = managerLocalRepository();
        } else {
            // Any type other than the two YAML values, including null, ends up here.
            managerRepository = new VxManagerDatabaseRepository();
        }
        return managerRepository;
    }

    /**
     * Maps each configured manager entry to exactly one VxManager, keeping list order. The id
     * becomes managerId, and endpoint, master and enabled are copied unchanged. An empty property
     * list gives an empty repository.
     */
    private VxManagerLocalRepository managerLocalRepository(VxBatchConfigProperties vxBatchConfigProperties) {
        List<VxManager> managerList = vxBatchConfigProperties.getManagerList().stream()
                .map(each -> {
                    VxManager manager = new VxManager();
                    manager.setManagerId(each.getId());
                    manager.setEndpoint(each.getEndpoint());
                    manager.setMaster(each.isMaster());
                    manager.setEnabled(each.isEnabled());
                    return manager;
                })
                .collect(Collectors.toList());
        return new VxManagerLocalRepository(managerList);
    }

    private VxManagerLocalRepository managerLocalRepository() {
        // For EXTERNAL_YAML no entries are loaded here; the repository starts with an empty list.
        return new VxManagerLocalRepository(Collections.emptyList());
    }

}
