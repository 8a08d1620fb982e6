/*
 * Builds the file-group policy table from the file groups held in the management store, one
 * VxFileGroupPolicy per group keyed by its group id. Stored code columns are turned into policy
 * enums and flags.
 */
package me.vectorx.spring.management.data.file;

import java.util.List;
import java.util.Map;

import me.vectorx.spring.data.file.model.VxDirStructType;
import me.vectorx.spring.data.file.model.VxFileNmSvMethType;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyProvider;
import me.vectorx.spring.management.models.VxFileGroupEntity;
import me.vectorx.spring.management.services.VxFileGroupService;

import org.apache.commons.collections4.map.HashedMap;

public class VxManagementFileGroupPolicyProvider implements VxFileGroupPolicyProvider {

  private VxFileGroupService fileGroupService;

  public VxManagementFileGroupPolicyProvider(VxFileGroupService fileGroupService) {
    this.fileGroupService = fileGroupService;
  }

  @Override
  public Map<String, VxFileGroupPolicy> get() {
    List<VxFileGroupEntity> fileGroups = this.fileGroupService.getFileGroups();

    // Entries are keyed by fileGrpId, so if two groups share an id the one read later replaces the
    // earlier.
    Map<String, VxFileGroupPolicy> map = new HashedMap();

    for (VxFileGroupEntity fileGroup : fileGroups) {
      VxFileGroupPolicy fileGroupPolicy = new VxFileGroupPolicy();
      fileGroupPolicy.setFileGrpId(fileGroup.getFileGrpId());
      fileGroupPolicy.setFileGrpNm(fileGroup.getFileGrpNm());
      fileGroupPolicy.setSvPath(fileGroup.getSvPath());
      fileGroupPolicy.setMaxSz(fileGroup.getMaxSz());
      fileGroupPolicy.setExtenLmt(fileGroup.getExtenLmt());
      // Directory structure and file name saving method codes are converted through each enum's
      // fromCode.
      fileGroupPolicy.setDirStructType(VxDirStructType.fromCode(fileGroup.getDirStructCd()));
      fileGroupPolicy.setFileNmSvMethType(VxFileNmSvMethType.fromCode(fileGroup.getFileNmSvMethCd()));
      fileGroupPolicy.setWebDefUrl(fileGroup.getWebDefUrl());
      fileGroupPolicy.setFileCryptoType(fileGroup.getFileCrytMethCd());
      // Only the exact string "Y" enables the group; null, "y" or any other value gives false.
      fileGroupPolicy.setUseYn("Y".equals(fileGroup.getUseYn()));

      map.put(fileGroup.getFileGrpId(), fileGroupPolicy);
    }

    return map;
  }
}
