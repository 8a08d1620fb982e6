/*
 * Validates an uploaded resource against a file group policy, checking the size limit first and
 * then the allowed-extension list. That list is built from the policy's comma-separated entries,
 * and entries containing a slash are treated as MIME types and expanded to their extensions
 * through jodd's MimeTypes. A violation surfaces as an exception from the data response codes, so
 * a passing check simply returns.
 */
package me.vectorx.spring.data.file.processor.checker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jodd.net.MimeTypes;

import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;
import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractor;

import org.apache.commons.lang3.StringUtils;

public class VxDefaultResourcePolicyChecker implements VxResourcePolicyChecker {

  @Override
  public void check(VxFileGroupPolicy policy, VxResourceInfoExtractor.ResourceInfo resourceInfo) {
    checkFileSize(policy, resourceInfo);
    checkFileExtension(policy, resourceInfo);
  }

  private List<String> getAllowedExtensionList(VxFileGroupPolicy policy) {
    String policyExts = StringUtils.lowerCase(StringUtils.defaultString(policy.getExtenLmt()));
    // The setting is lowercased before splitting, so matching ignores case on both sides, and an
    // empty or missing setting yields no entries and therefore no extension restriction.
    List<String> policyExtList = Arrays.asList(StringUtils.split(policyExts, ","));
    if (policyExtList.isEmpty()) {
      return Collections.emptyList();
    }
    List<String> extList = new ArrayList<>();
    policyExtList
      .stream()
      .flatMap(
        each -> {
          boolean isMimeType = StringUtils.contains(each, "/");
          return (
            isMimeType
              ? Arrays.stream(MimeTypes.findExtensionsByMimeTypes(each, true))
              : Collections.singletonList(each).stream()
          );
        }
      )
      .forEach(extList::add);
    return extList;
  }

  private void checkFileExtension(
    VxFileGroupPolicy policy,
    VxResourceInfoExtractor.ResourceInfo resourceInfo
  ) {
    List<String> allowedExtList = getAllowedExtensionList(policy);
    // For example, "image/png,PDF" becomes the extensions mapped to image/png plus pdf, and a file
    // without an extension then fails because a null extension is never in the list.
    if (allowedExtList.isEmpty()) {
      return;
    }
    String fileExt = StringUtils.lowerCase(resourceInfo.getOriginExt());
    if (allowedExtList.contains(fileExt)) {
      return;
    }
    throw VxDataResponseCodes.NOT_SUPPORTED_FILE_TYPE.exception();
  }

  private void checkFileSize(VxFileGroupPolicy policy, VxResourceInfoExtractor.ResourceInfo resourceInfo) {
    // A null or non-positive limit turns the check off, and an equal size passes, so a limit of
    // 1024 accepts 1024 bytes and rejects 1025.
    if (policy.getMaxSz() != null && policy.getMaxSz() > 0L) {
      if (policy.getMaxSz() < resourceInfo.getOriginSize()) {
        throw VxDataResponseCodes.OVERFLOW_UPLOAD_FILE_SIZE_LIMIT.exception();
      }
    }
  }
}
