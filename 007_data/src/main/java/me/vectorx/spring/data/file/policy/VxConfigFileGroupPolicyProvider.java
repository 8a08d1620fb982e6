/*
 * Supplies file group policies read from the data file configuration properties, and reports
 * Integer.MIN_VALUE as its order, the highest precedence in Spring's Ordered contract.
 */
package me.vectorx.spring.data.file.policy;

import java.util.Map;

import me.vectorx.spring.data.file.config.VxDataFileConfigProperties;

import org.springframework.core.Ordered;

public class VxConfigFileGroupPolicyProvider implements VxFileGroupPolicyProvider, Ordered {

  private VxDataFileConfigProperties propperties;

  public VxConfigFileGroupPolicyProvider(VxDataFileConfigProperties propperties) {
    this.propperties = propperties;
  }
  
  @Override
  public Map<String, VxFileGroupPolicy> get() {
    // The properties' own map is returned as is; the collector then copies its entries into its
    // own map.
    return propperties.getPolicies();
  }

  @Override
  public int getOrder() {
    return Integer.MIN_VALUE;
  }
  
  
}
