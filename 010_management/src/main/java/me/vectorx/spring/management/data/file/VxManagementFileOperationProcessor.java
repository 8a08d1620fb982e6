/*
 * A file operation processor that defaults to management-backed components. Its nested configurer
 * provides the database metadata storage and a web resource info extractor resolver, and the
 * policy store and optional customizer pass through to the base processor.
 */
package me.vectorx.spring.management.data.file;

import me.vectorx.spring.data.file.config.VxFileOperationConfigurer;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyStore;
import me.vectorx.spring.data.file.processor.VxFileOperationProcessor;
import me.vectorx.spring.data.file.processor.VxFileOperationProcessorCustomizer;
import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractorResolver;
import me.vectorx.spring.data.file.processor.storage.VxFileMetaDataStorage;
import me.vectorx.spring.mvc.data.file.VxWebResourceInfoExtractorResolver;

public class VxManagementFileOperationProcessor extends VxFileOperationProcessor {

  /**
   * Uses the management configurer with no customizer.
   */
  public VxManagementFileOperationProcessor(VxFileGroupPolicyStore fileGroupPolicyStore) {
    super(fileGroupPolicyStore, new VxManagementFileOperationConfigurer());
  }

  /**
   * Uses the management configurer and also passes the customizer to the base processor.
   */
  public VxManagementFileOperationProcessor(VxFileGroupPolicyStore fileGroupPolicyStore, VxFileOperationProcessorCustomizer processorCustomizer) {
    super(fileGroupPolicyStore, new VxManagementFileOperationConfigurer(), processorCustomizer);
  }

  /**
   * The caller's configurer replaces the management one entirely, so neither default component is
   * used.
   */
  public VxManagementFileOperationProcessor(VxFileGroupPolicyStore fileGroupPolicyStore, VxFileOperationConfigurer config) {
    super(fileGroupPolicyStore, config);
  }

  public static class VxManagementFileOperationConfigurer implements VxFileOperationConfigurer {

    public VxFileMetaDataStorage fileMetaDataStorage() {
      // A new storage service instance is created on each call.
      return new VxFileMetaDataStorageService();
    }

    public VxResourceInfoExtractorResolver resourceInfoExtractorResolver() {
      // The anonymous subclass has an empty body and behaves as
      // VxWebResourceInfoExtractorResolver.
      return new VxWebResourceInfoExtractorResolver() {
      };
    }
  }
}
