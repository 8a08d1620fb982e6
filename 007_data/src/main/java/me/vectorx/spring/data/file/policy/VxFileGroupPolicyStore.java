package me.vectorx.spring.data.file.policy;

import java.util.Map;

/**
 * 파일 그룹 정책 저장소
 */
public class VxFileGroupPolicyStore {

  private Map<String, VxFileGroupPolicy> policies;
  
  /**
   * Swaps the whole map reference, so readers see either the old map or the new one.
   */
  public synchronized void setPolicies(Map<String, VxFileGroupPolicy> policies) {
    this.policies = policies;
  }
  
  /**
   * 전체 파일 그룹 정책을 가져옵니다.
   * @return 파일 그룹 정책
   */
  public Map<String, VxFileGroupPolicy> getAll(){
    return this.policies;
  }
  
  /**
   * Requires setPolicies to have run; until then policies is null. An unknown id returns null.
   */
  public VxFileGroupPolicy getPolicy(String fileGrpId) {
    return this.policies.get(fileGrpId);
  }
}
