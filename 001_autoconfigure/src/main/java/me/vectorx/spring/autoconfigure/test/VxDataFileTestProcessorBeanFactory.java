/*
 * Builds the file operation processor bean for tests from the configurer held in
 * VxFrameworkConfigurerContextHolder. It reuses the default factory method of
 * VxDataFileAutoConfiguration, so tests get the same processor wiring as a running application. It
 * yields null when no configurer is set, or when the configurer includes the management core.
 */
package me.vectorx.spring.autoconfigure.test;

import me.vectorx.spring.autoconfigure.data.VxDataFileAutoConfiguration;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyStore;
import me.vectorx.spring.data.file.processor.VxFileOperationProcessor;
import me.vectorx.spring.test.utils.VxFrameworkConfigurer;
import me.vectorx.spring.test.utils.VxFrameworkConfigurerContextHolder;

import org.springframework.beans.factory.FactoryBean;

public class VxDataFileTestProcessorBeanFactory implements FactoryBean<VxFileOperationProcessor> {

  private VxFileGroupPolicyStore fileGroupPolicyStore;

  public VxDataFileTestProcessorBeanFactory(VxFileGroupPolicyStore fileGroupPolicyStore) {
    this.fileGroupPolicyStore = fileGroupPolicyStore;
  }

  @Override
  public VxFileOperationProcessor getObject() throws Exception {

    VxFrameworkConfigurer configurer = VxFrameworkConfigurerContextHolder.get();

    if (configurer == null) {
      return null;
    }

    if(!configurer.isIncludeManagementCore()) {

      // A plain new instance is enough here because only its factory method is called, with the
      // policy store injected into this bean.
      VxDataFileAutoConfiguration autoConfiguration = new VxDataFileAutoConfiguration();

      return autoConfiguration.defaultFileOperationProcessor(fileGroupPolicyStore);
    } else {
      return null;
    }
  }

  @Override
  public Class<?> getObjectType() {
    return VxFileOperationProcessor.class;
  }
}
