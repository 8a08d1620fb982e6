package me.vectorx.spring.data.file.processor.extractor;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;

/**
 * Stream 시스템 리소스 Resource Info Extractor
 * 
 */
public class VxInputStreamResourceInfoExtrator implements VxResourceInfoExtractor {

  @Override
  public Class<?> supportType() {
    return InputStreamResource.class;
  }

  @Override
  public ResourceInfo extract(Resource resource) {
    try {
      // A stream resource has no backing file, so no path is recorded.
      return VxResourceInfoExtractor.ResourceInfo
              .builder()
              .originName(FilenameUtils.getName(resource.getFilename()))
              .originExt(FilenameUtils.getExtension(resource.getFilename()))
              .originPath(null)
              .originSize(resource.contentLength())
              .build();
    } catch (IllegalArgumentException | IOException ignored) {
      // 정보를 추출할 수 없으면 null 반환
      return null;
    }
  }
}
