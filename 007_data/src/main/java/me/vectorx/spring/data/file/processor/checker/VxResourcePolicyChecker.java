/*
 * Contract for validating an extracted resource's properties against a file group policy before
 * the resource is processed.
 */
package me.vectorx.spring.data.file.processor.checker;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;
import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractor;

import org.springframework.lang.NonNull;

public interface VxResourcePolicyChecker {
  void check(
    @NonNull VxFileGroupPolicy policy,
    @NonNull VxResourceInfoExtractor.ResourceInfo resourceInfo
  );
}
