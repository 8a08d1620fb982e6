package me.vectorx.spring.data.file.processor.naming;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

/**
 * Chooses the stored file name for an upload; targetPath is the directory the name must fit into.
 */
public interface VxFileNamingStretagy {
  /**
   * 파일명 생성
   * 
   * @param policy
   * @param originFileName
   * @param targetPath
   * @return
   */
  public String getFileName(VxFileGroupPolicy policy, String originFileName, String targetPath);
}
