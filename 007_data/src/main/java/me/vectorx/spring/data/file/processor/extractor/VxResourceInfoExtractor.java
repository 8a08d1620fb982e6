/*
 * Declares the contract that pairs a supported Resource class with a method that extracts its
 * name, extension, size and path into a ResourceInfo bean.
 */
package me.vectorx.spring.data.file.processor.extractor;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.core.io.Resource;

/**
 * Resource Info Extractor
 * 
 */
public interface VxResourceInfoExtractor {
  /**
   * The resolver tests this class against a resource's runtime class, so subclasses also match.
   */
  Class<?> supportType();

  ResourceInfo extract(Resource resource);

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  class ResourceInfo {
    private String originName;
    private String originExt;
    private Long originSize;
    private String originPath;
  }
}
