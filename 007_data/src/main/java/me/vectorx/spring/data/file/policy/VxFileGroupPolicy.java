/*
 * Mutable bean holding one file group's settings; Lombok @Data generates its getters, setters,
 * equals, hashCode and toString.
 */
package me.vectorx.spring.data.file.policy;

import lombok.Data;

import me.vectorx.spring.data.file.model.VxDirStructType;
import me.vectorx.spring.data.file.model.VxFileCryptoType;
import me.vectorx.spring.data.file.model.VxFileNmSvMethType;

@Data
public class VxFileGroupPolicy {
  private String fileGrpId;
  private String fileGrpNm;
  private String svPath;
  private Long maxSz;
  private String extenLmt;
  
  /**
   * These enum defaults stay until a setter overwrites them, while the Long and Boolean fields
   * start as null.
   */
  private VxDirStructType dirStructType = VxDirStructType.ROOT_DIRECTORY;
  /**
   * 파일명 저장 방식 타입
   */
  private VxFileNmSvMethType fileNmSvMethType = VxFileNmSvMethType.RANDOM_EXTEN;
  private String webDefUrl;
  private VxFileCryptoType fileCryptoType = VxFileCryptoType.NONE;
  private Boolean useYn;
  @Deprecated
  private Boolean delYn;
}
