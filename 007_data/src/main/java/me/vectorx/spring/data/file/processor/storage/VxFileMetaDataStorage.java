package me.vectorx.spring.data.file.processor.storage;

import java.util.List;

import me.vectorx.spring.data.file.model.VxFileMetaData;

/**
 * 파일 메타정보 처리
 */
public interface VxFileMetaDataStorage {
  /**
   * 메타데이터 가져오기.
   * 
   * @param fileGrpId
   * @param fileId
   * @param fileNos
   * @return
   */
  public List<VxFileMetaData> getMetaDatas(String fileGrpId, String fileId, List<Integer> fileNos);

  /**
   * 메타데이터 가져오기.
   * 
   * @param fileGrpId
   * @param fileId
   * @param fileNos
   * @param includeAdditionalFiles
   * @return
   */
  default List<VxFileMetaData> getMetaDatas(String fileGrpId, String fileId, List<Integer> fileNos,
      boolean includeAdditionalFiles) {
    // includeAdditionalFiles is ignored here; only implementations that override this method
    // honour it.
    return getMetaDatas(fileGrpId, fileId, fileNos);
  }

  /**
   * 메타데이터 추가
   * 
   * @param fileGrpId 파일 그룹 Id
   * @param metaData  메타 데이터
   */
  public void addMetaData(String fileGrpId, VxFileMetaData metaData);

  /**
   * 메타데이터 삭제
   * 
   * @param fileGrpId
   * @param fileId
   * @param fileNo
   */
  public void delMetaData(String fileGrpId, String fileId, Integer fileNo);

  /**
   * 메타데이터 모두 삭제
   * 
   * @param fileGrpId
   * @param fileId
   */
  public void delAllMetaData(String fileGrpId, String fileId);

  /**
   * 새로운 파일 키 생성
   * 
   * @param fileGrpId 파일 그룹
   * @param cur_fileId 기존 파일 Id가 있다면
   * @return
   */
  public String getNewFileId(String fileGrpId, String cur_fileId);
}
