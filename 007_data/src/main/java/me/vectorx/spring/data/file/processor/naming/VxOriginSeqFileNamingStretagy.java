/*
 * Keeps the original file name and, if that name already exists under the target folder, appends
 * "(n)" before the extension, counting up from 1. Existence is checked through the storage of the
 * processor in VxFileOperationProcessorContextHolder, which must be set before a call.
 */
package me.vectorx.spring.data.file.processor.naming;

import java.nio.file.Paths;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;
import me.vectorx.spring.data.file.processor.VxFileOperationProcessorContextHolder;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 파일명 생성기
 */
public class VxOriginSeqFileNamingStretagy implements VxFileNamingStretagy {
  @Override
  public String getFileName(VxFileGroupPolicy policy, String originFileName, String targetPath) {
    // 같은 이름이 있는지 확인함.
    String realName = appendFileName(targetPath, originFileName, originFileName, 1);

    return realName;
  }

  /**
   * 기존파일명 + (순번)
   * 
   * @param savedFilePath
   * @param orgFileName   원본 파일명
   * @param newFileName   기존에 만들어진 파일명
   * @param seq
   * @return
   */
  public static String appendFileName(String savedFilePath, String orgFileName, String newFileName, int seq) {
    newFileName = FilenameUtils.getName(newFileName);
    String path = Paths.get(savedFilePath, newFileName).toString();
    if (VxFileOperationProcessorContextHolder.getProcessor().getFileResourceStorage().exists(path)) {
      String ext = FilenameUtils.getExtension(orgFileName);
      StringBuilder sb = new StringBuilder(FilenameUtils.getBaseName(orgFileName));
      sb.append("(").append(seq).append(")");
      if (!StringUtils.isEmpty(ext)) {
        sb.append("." + ext);
      }

      // Each candidate is rebuilt from orgFileName, not from the last candidate, so suffixes never
      // stack: if report.pdf and report(1).pdf exist, the next test is report(2).pdf, which is
      // returned.
      return appendFileName(savedFilePath, orgFileName, sb.toString(), ++seq);
    }

    return newFileName;
  }
}
