/*
 * Turns one uploaded image's metadata into a list of resized copies, one per resize option,
 * optionally preceded by the untouched original. Each copy clones the source metadata, runs the
 * image processor with that single option over the source bytes, then replaces resource, size,
 * description, file number and name. deconvert hands back the stored resource unchanged.
 */
package me.vectorx.spring.data.file.processor.resource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.vectorx.spring.core.io.imaging.VxImageProcessOption;
import me.vectorx.spring.core.io.imaging.VxImageProcessor;
import me.vectorx.spring.core.io.imaging.VxImageResizeOption;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.processor.naming.VxOriginSeqFileNamingStretagy;
import me.vectorx.spring.data.file.utils.VxFileModuleUtils;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

/**
 * 이미지 파일 resize
 */
public class VxImageResizingFileResourceConverter implements VxFileResourceConverter {

  /**
   * Options are copied in at construction, so later edits to a caller's list have no effect.
   */
  private List<VxImageResizeOption> options = new ArrayList<>();
  private final VxOriginSeqFileNamingStretagy originSeqFileNamingStretagy = new VxOriginSeqFileNamingStretagy();
  /**
   * When false, the original metadata is left out of the returned list and only resized copies
   * remain.
   */
  private boolean storeOriginalResource = false;

  public VxImageResizingFileResourceConverter(VxImageResizeOption resizeOption) {
    this.options.add(resizeOption);
  }

  public VxImageResizingFileResourceConverter(VxImageResizeOption resizeOption, boolean storeOriginalResource) {
    this.options.add(resizeOption);
    this.storeOriginalResource = storeOriginalResource;
  }

  public VxImageResizingFileResourceConverter(List<VxImageResizeOption> resizeOptions) {
    this.options.addAll(resizeOptions);
  }

  public VxImageResizingFileResourceConverter(List<VxImageResizeOption> resizeOptions,
      boolean storeOriginalResource) {
    this.options.addAll(resizeOptions);
    this.storeOriginalResource = storeOriginalResource;
  }

  @Override
  public List<VxFileMetaData> convert(VxFileMetaData metaData) {
    // Metadata without a resource passes through as a one-element list with no resizing.
    if (metaData.getResource() == null) {
      return Arrays.asList(metaData);
    }

    List<VxFileMetaData> resultsMetaDatas = new ArrayList<>();
    if (storeOriginalResource) {
      resultsMetaDatas.add(metaData);
    }

    int index = 0;
    for (VxImageResizeOption option : options) {
      VxFileMetaData newMetaData = new VxFileMetaData();
      BeanUtils.copyProperties(metaData, newMetaData);
      VxImageProcessor imageProcessor = new VxImageProcessor(Arrays.<VxImageProcessOption>asList(option));

      // The source resource's stream is opened once per option, so the resource must be readable
      // more than once.
      try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
        imageProcessor.process(
            metaData.getResource().getInputStream(),
            os, newMetaData.getFileExt());

        Resource resource = new ByteArrayResource(os.toByteArray());
        newMetaData.setResource(resource);

        newMetaData.setFileSize(resource.contentLength());
        newMetaData.setFileDesc("" + option.getWidth());
        // index counts produced copies, passing 1, 2, ... in option order as the second argument.
        newMetaData.setFileNo(VxFileModuleUtils.getAddtionalResourceSequence(newMetaData.getFileNo(), index + 1));

        // 파일 이름 처리.
        String baseName = FilenameUtils.getBaseName(newMetaData.getFileName());
        // The extension comes from the file-ext field, not the name: photo.jpg with width 200 and
        // ext jpg becomes photo-200.jpg, then gets a "(n)" suffix if that exists under the file
        // path.
        String resizedFileName = baseName + "-" + option.getWidth() + "." + newMetaData.getFileExt();
        newMetaData.setFileName(
            originSeqFileNamingStretagy.getFileName(null, resizedFileName, newMetaData.getFilePath()));

        index++;
        resultsMetaDatas.add(newMetaData);
      } catch (Exception e) {
        // A failure in any option aborts the whole conversion and discards copies already built.
        throw VxDataResponseCodes.FAIL_UPLOAD_FILE.exception(e);
      }
    }

    return resultsMetaDatas;
  }

  @Override
  public Resource deconvert(VxFileMetaData metaData) {
    return metaData.getResource();
  }
}
