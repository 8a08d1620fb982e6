package me.vectorx.spring.data.file.processor.resource;

import java.util.List;

import me.vectorx.spring.data.file.model.VxFileMetaData;

import org.springframework.core.io.Resource;

/**
 * 파일 리소스 변환
 */
public interface VxFileResourceConverter {
  /**
   * 파일 업로드 처리시 파일 리소스 정보 converting 처리
   * 
   * @param metaData
   * @return
   */
  public List<VxFileMetaData> convert(VxFileMetaData metaData);

  /**
   * 파일 업로드 처리시 파일 리소스 converting 처리
   * 
   * @param resource
   * @param fileGrpId
   * @return
   */
  default public Resource convert(Resource resource, String fileGrpId) {
    // By default the resource is passed through unchanged.
    return resource;
  }

  /**
   * 파일 다운로드등 파일 리소스 de-convert 처리
   * 
   * @param metaData
   * @return
   */
  public Resource deconvert(VxFileMetaData metaData);
}
