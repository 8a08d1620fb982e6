/*
 * Keeps uploaded contents as files on local disk: writes resources, copies a stored file to a new
 * path, deletes files, opens stored files as resources and checks whether a path exists, which the
 * origin-sequence naming relies on. Stored locations join a folder string and a file name by plain
 * concatenation.
 */
package me.vectorx.spring.data.file.processor.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.model.VxFileRemoveInput;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;
import me.vectorx.spring.data.utils.resource.VxFileSystemResource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * 파일 저장소
 */
@Slf4j
public class VxLocalFileResourceStorage implements VxFileResourceStorage {
  @Override
  public String addFileStorage(VxFileGroupPolicy policy, List<VxFileMetaData> details, String targetPath) {
    for (VxFileMetaData detail : details) {
      File folder = new File(targetPath);
      if (!folder.exists()) {
        try {
          folder.mkdirs();
        } catch (Exception e) {
          log.error(e.getMessage(), e);
        }
      }

      // targetPath is prefixed as is, so it must end with a path separator; "/data/up/" plus
      // "a.png" gives /data/up/a.png.
      File targetFile = new File(targetPath + detail.getFileName());

      try {
        // An existing file of the same name is removed first, so a repeated name replaces the
        // earlier content.
        if (targetFile.exists()) {
          targetFile.delete();
        }

        FileUtils.copyInputStreamToFile(detail.getResource().getInputStream(), targetFile);
      } catch (IOException e) {
        log.error(e.getMessage(), e);
        // The first failing write stops the loop; files already written for earlier entries stay
        // on disk.
        throw new UncheckedIOException(e.getMessage(), e);
      }
    }

    return null;
  }

  @Override
  public String copyResource(VxFileGroupPolicy policy, VxFileMetaData metaData, String targetFilePath) {
    File folder = new File(FilenameUtils.getPath(targetFilePath));
    if (!folder.exists()) {
      try {
        folder.mkdirs();
      } catch (Exception e) {
        log.error(e.getMessage(), e);
      }
    }

    File targetFile = new File(targetFilePath);

    try {
      if (targetFile.exists()) {
        targetFile.delete();
      }

      // The source is read from the stored folder plus stored name, the same join used by
      // getFileResource.
      FileUtils.copyFile(new File(metaData.getFilePath() + metaData.getFileName()), targetFile);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      throw new UncheckedIOException(e.getMessage(), e);
    }

    return null;
  }

  @Override
  public void delFileStorage(VxFileRemoveInput removeInput) {
    if (removeInput.getFiles() == null) {
      return;
    }

    // Resources and plain paths are both optional lists; missing files are logged and skipped
    // rather than failing the call.
    if (removeInput.getFiles().getResources() != null) {
      for (Resource resource : removeInput.getFiles().getResources()) {
        // Only FileSystemResource entries are deleted; other resource kinds are passed over
        // without a log.
        if (resource instanceof FileSystemResource) {
          FileSystemResource fileResource = (FileSystemResource) resource;
          File file = new File(fileResource.getPath());
          if (!file.exists()) {
            log.warn("file resource is not exists : {}", fileResource.getFile());
            continue;
          }

          file.delete();
        }
      }
    }

    if (removeInput.getFiles().getPaths() != null) {
      for (String path : removeInput.getFiles().getPaths()) {
        File file = new File(path);
        if (!file.exists()) {
          log.warn("file resource is not exists : {}", path);
          continue;
        }
        file.delete();
      }
    }
  }

  @Override
  public Resource getFileResource(VxFileMetaData metaData) {
    VxFileSystemResource resource = new VxFileSystemResource(metaData.getFilePath() + metaData.getFileName());
    // The original upload name is set on the returned resource alongside the stored path.
    resource.setOrgFileName(metaData.getOrgName());

    return resource;
  }

  @Override
  public Resource getResourceByPath(String path) {
    return new FileSystemResource(path);
  }

  @Override
  public boolean exists(String path) {
    // Overrides the interface default of false, so duplicate-name checks see files on disk here.
    return Files.exists(Paths.get(path));
  }
}
