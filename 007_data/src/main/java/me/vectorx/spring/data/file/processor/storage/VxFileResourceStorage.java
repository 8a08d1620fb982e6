package me.vectorx.spring.data.file.processor.storage;

import java.util.List;

import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.model.VxFileRemoveInput;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;

import org.springframework.core.io.Resource;

/**
 * 파일 저장소
 */
public interface VxFileResourceStorage {
  /**
   * 파일 업로드
   * 
   * @param policy
   * @param metaDatas
   * @param targetPath
   * @return 첨부파일 파일 ID
   */
  public String addFileStorage(VxFileGroupPolicy policy, List<VxFileMetaData> metaDatas, String targetPath);

  /**
   * 파일 삭제
   * 
   * @param removeInput
   */
  public void delFileStorage(VxFileRemoveInput removeInput);

  /**
   * 파일 메타 정보로 정보 가져오기
   * 
   * @param metaData
   * @return
   */
  public Resource getFileResource(VxFileMetaData metaData);

  /**
   * 파일 경로로 리소스 가져오기
   * @param path
   * @return
   */
  public Resource getResourceByPath(String path);

  /**
   * 해당 경로에 파일이 존재하는지 확인
   * @param path
   * @return
   */
  default public boolean exists(String path) {
    // The default false means name strategies that check for duplicates never add a sequence
    // number.
    return false;
  }

  /**
   * The default copies nothing and returns null.
   */
  default public String copyResource(VxFileGroupPolicy policy, VxFileMetaData metaData, String targetFilePath) {
    return null;
  }
}
