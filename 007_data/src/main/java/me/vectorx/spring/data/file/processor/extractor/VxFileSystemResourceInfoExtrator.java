/*
 * Builds resource info for file system resources: the name and extension from the file name, the
 * file path and the byte length. It returns null when the file name is rejected or the length
 * cannot be read.
 */
package me.vectorx.spring.data.file.processor.extractor;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * File 시스템 리소스 Resource Info Extractor
 * 
 */
public class VxFileSystemResourceInfoExtrator implements VxResourceInfoExtractor {

  @Override
  public Class<?> supportType() {
    return FileSystemResource.class;
  }

  @Override
  public VxResourceInfoExtractor.ResourceInfo extract(Resource resource) {

    // The cast relies on the resolver having matched this extractor through supportType.
    FileSystemResource fileSystemResource = (FileSystemResource) resource;

    try {
      return VxResourceInfoExtractor.ResourceInfo
              .builder()
              .originName(FilenameUtils.getName(resource.getFilename()))
              .originExt(FilenameUtils.getExtension(resource.getFilename()))
              .originPath(fileSystemResource.getPath())
              .originSize(resource.contentLength())
              .build();
    } catch (IllegalArgumentException | IOException ignored) {
      // 정보를 추출할 수 없으면 null 반환
      return null;
    }
  }
}
