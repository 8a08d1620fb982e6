package me.vectorx.spring.data.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.file.config.VxDataFileApplicationEventListener;
import me.vectorx.spring.data.file.config.VxDataFileConfigProperties;
import me.vectorx.spring.data.file.config.VxFileOperationConfigurer;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.policy.VxConfigFileGroupPolicyProvider;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyCollector;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyProvider;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyStore;
import me.vectorx.spring.data.file.processor.VxFileOperationProcessor;
import me.vectorx.spring.data.file.processor.storage.VxFileMetaDataStorage;

import org.springframework.beans.BeanUtils;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The file beans as VxDataFileAutoConfiguration (001) registers them, with an in-memory metadata
 * storage in place of the management module's database one.
 */
@Configuration
@EnableConfigurationProperties(VxDataFileConfigProperties.class)
public class VxDataFileTestConfig {

    @Bean
    VxApplicationContextProvider applicationContextProvider() {
        return new VxApplicationContextProvider();
    }

    @Bean
    VxDataFileApplicationEventListener dataFileApplicationEventListener() {
        return new VxDataFileApplicationEventListener();
    }

    @Bean
    VxFileGroupPolicyStore fileGroupPolicyStore() {
        return new VxFileGroupPolicyStore();
    }

    @Bean
    VxFileGroupPolicyProvider fileGroupPolicyProvider(VxDataFileConfigProperties properties) {
        return new VxConfigFileGroupPolicyProvider(properties);
    }

    @Bean
    VxFileGroupPolicyCollector fileGroupPolicyCollector(List<VxFileGroupPolicyProvider> providers, VxFileGroupPolicyStore store) {
        return new VxFileGroupPolicyCollector(providers, store);
    }

    @Bean
    VxFileOperationManager fileOperationManager() {
        return new VxFileOperationManager();
    }

    @Bean
    VxFileOperationProcessor defaultFileOperationProcessor(VxFileGroupPolicyStore fileGroupPolicyStore) {
        return new VxFileOperationProcessor(fileGroupPolicyStore, new VxFileOperationConfigurer() {
            @Override
            public VxFileMetaDataStorage fileMetaDataStorage() {
                return new MemoryMetaDataStorage();
            }
        }) {
        };
    }

    /**
     * Keeps copies without the resource, as a database row would.
     */
    static class MemoryMetaDataStorage implements VxFileMetaDataStorage {
        private final Map<String, List<VxFileMetaData>> rows = new HashMap<>();
        private int seq;

        @Override
        public List<VxFileMetaData> getMetaDatas(String fileGrpId, String fileId, List<Integer> fileNos) {
            return rows.getOrDefault(fileGrpId + "/" + fileId, new ArrayList<>()).stream()
                    .filter(m -> fileNos == null || fileNos.contains(m.getFileNo()))
                    .map(m -> {
                        VxFileMetaData copy = new VxFileMetaData();
                        BeanUtils.copyProperties(m, copy, "resource");
                        return copy;
                    })
                    .collect(Collectors.toList());
        }

        @Override
        public void addMetaData(String fileGrpId, VxFileMetaData metaData) {
            rows.computeIfAbsent(fileGrpId + "/" + metaData.getFileId(), k -> new ArrayList<>()).add(metaData);
        }

        @Override
        public void delMetaData(String fileGrpId, String fileId, Integer fileNo) {
            rows.getOrDefault(fileGrpId + "/" + fileId, new ArrayList<>()).removeIf(m -> m.getFileNo().equals(fileNo));
        }

        @Override
        public void delAllMetaData(String fileGrpId, String fileId) {
            rows.remove(fileGrpId + "/" + fileId);
        }

        @Override
        public String getNewFileId(String fileGrpId, String curFileId) {
            return "F" + (++seq);
        }
    }
}
