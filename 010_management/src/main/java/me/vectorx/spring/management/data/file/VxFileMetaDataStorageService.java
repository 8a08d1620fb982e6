/*
 * Bridges the file module's metadata storage contract to the management file tables: each file's
 * metadata is a VxFileEntity reached through the injected VxFileService. Reads turn the entities
 * of one fileId into VxFileMetaData, optionally narrowed by file number and by whether additional
 * files are wanted. Writes map the other way and stamp system default fields before saving.
 * Deletes and the ID generator need no mapping.
 */
package me.vectorx.spring.management.data.file;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.core.utils.VxSystemUtils;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.processor.storage.VxFileMetaDataStorage;
import me.vectorx.spring.data.file.utils.VxFileModuleUtils;
import me.vectorx.spring.management.models.VxFileEntity;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;
import me.vectorx.spring.management.services.VxFileService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

public class VxFileMetaDataStorageService implements VxFileMetaDataStorage {

  @Autowired
  private VxFileService fileService;

  /**
   * Same as the four-argument overload with includeAdditionalFiles false, so files that
   * VxFileModuleUtils.isAddtionalFileNo flags are left out.
   */
  public List<VxFileMetaData> getMetaDatas(String fileGrpId, String fileId, List<Integer> fileNos) {
    return getMetaDatas(fileGrpId, fileId, fileNos, false);
  }

  public List<VxFileMetaData> getMetaDatas(String fileGrpId, String fileId, List<Integer> fileNos, boolean includeAdditionalFiles) {
    // A null or empty fileId returns an immutable empty list without calling the service.
    if (StringUtils.isEmpty(fileId))
      return Collections.emptyList();

    List<VxFileMetaData> metaDataList = new ArrayList<>();

    List<VxFileEntity> fileList = fileService.getFiles(fileId);

    // A null or empty fileNos applies no number filter. Otherwise a file is kept when
    // VxFileModuleUtils.getSeqIndex of its fileNo is one of the given values.
    if (fileNos != null && fileNos.size() > 0) {
      fileList = fileList.stream().filter(file -> {
        int seq = VxFileModuleUtils.getSeqIndex(file.getFileNo());
        return fileNos.contains(seq);
      }).collect(Collectors.toList());
    }

    // The additional-file filter runs after the number filter, so a file must pass both to be
    // kept.
    if (!includeAdditionalFiles) {
      fileList = fileList.stream().filter(file -> !VxFileModuleUtils.isAddtionalFileNo(file.getFileNo())).collect(Collectors.toList());
    }

    for (VxFileEntity fileModel : fileList) {
      // The original-file fields reuse the stored columns: orgPath, orgExt and orgSize repeat
      // svPath, fileFmtCont and fileSz. Only orgName has its own column. Each entry's group id is
      // taken from its entity.
      VxFileMetaData metaData = VxFileMetaData.builder()
          .fileGrpId(fileModel.getFileGrpId())
          .fileName(fileModel.getFileNm())
          .filePath(fileModel.getSvPath())
          .fileExt(fileModel.getFileFmtCont())
          .fileSize(fileModel.getFileSz())
          .orgName(fileModel.getOrgFileNm())
          .orgPath(fileModel.getSvPath())
          .orgExt(fileModel.getFileFmtCont())
          .orgSize(fileModel.getFileSz())
          .fileId(fileModel.getFileId())
          .fileNo(fileModel.getFileNo())
          .fileDesc(fileModel.getFileDesc())
          .fileCryptoType(fileModel.getFileCrytMethCd())
          .fileCryptoSecret(fileModel.getFileCrytKeyVal())
          .accessUrl(fileModel.getFileAccUrl())
          .lastModifyDttm(fileModel.getUpdDttm())
          .build();
      metaDataList.add(metaData);
    }

    return metaDataList;
  }

  public void addMetaData(String fileGrpId, VxFileMetaData metaData) {
    // Spring's Assert throws IllegalArgumentException when metaData is null.
    Assert.notNull(metaData, "metaData is not allowed empty value.");

    VxFileEntity fileModel = VxFileEntity.builder()
        .fileGrpId(metaData.getFileGrpId())
        .fileId(metaData.getFileId())
        .fileNo(metaData.getFileNo())
        .fileNm(metaData.getFileName())
        .orgFileNm(metaData.getOrgName())
        .fileDesc(metaData.getFileDesc())
        .fileFmtCont(metaData.getFileExt())
        .svPath(metaData.getFilePath())
        .fileSz(metaData.getFileSize())
        .fileCrytMethCd(metaData.getFileCryptoType())
        .fileCrytKeyVal(metaData.getFileCryptoSecret())
        .fileAccUrl(metaData.getAccessUrl())
        .build()
        .applySystemDefaultFieldValue();

    // Default field values are applied on the built entity and again through the static helper
    // before it is passed to addFile.
    VxManagementBaseEntity.applySystemDefaultFieldValue(fileModel);
    this.fileService.addFile(fileModel);
  }

  public void delMetaData(String fileGrpId, String fileId, Integer fileNo) {
    // Spring's Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only
    // fileId, so the service is never asked to delete without an id.
    Assert.hasText(fileId, "fileId is not allowed empty value.");
    this.fileService.removeFile(fileId, fileNo);
  }

  public void delAllMetaData(String fileGrpId, String fileId) {
    Assert.hasText(fileId, "fileId is not allowed empty value.");
    this.fileService.removeFileAll(fileId);
  }

  public String getNewFileId(String fileGrpId, String additionalKey) {
    // Neither argument affects the result; every call asks VxSystemUtils for a fresh base62 unique
    // id.
    return VxSystemUtils.processBase62UniqueId();
  }
}
