/*
 * Builds the full set of file group policies by asking each provider in list order and merging
 * their maps, then hands the result to the store in a single call, replacing its previous map.
 */
package me.vectorx.spring.data.file.policy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

/**
 * 파일 그룹 정책 정보 수집기
 */
@Slf4j
public class VxFileGroupPolicyCollector {

  private List<VxFileGroupPolicyProvider> providers;
  private VxFileGroupPolicyStore store;

  public VxFileGroupPolicyCollector(List<VxFileGroupPolicyProvider> providers, VxFileGroupPolicyStore store) {
    this.providers = providers;
    this.store = store;
  }

  public void collect() {
    log.info("start collect file group policy");
    // A fresh map on every call means policies dropped by all providers disappear;
    // ConcurrentHashMap throws NullPointerException if a provider's map holds a null key or value.
    Map<String, VxFileGroupPolicy> policyMap = new ConcurrentHashMap<>();

    for (VxFileGroupPolicyProvider provider : providers) {
      Map<String, VxFileGroupPolicy> policies = provider.get();
      // A provider returning null adds nothing.
      if (null != policies) {
        // On a duplicate key, the later provider in the list overwrites the earlier one.
        policyMap.putAll(policies);
      }
    }

    store.setPolicies(policyMap);
    log.info("finished collect file group policy : total {} count", policyMap.keySet().size());
  }
}
