/*
 * Manages file group records through VxFileGroupMapper, with the class running inside Spring
 * transactions. Each write first checks whether the group exists, throws a management response
 * code exception when the mapper reports no affected rows, and only after a successful write asks
 * VxFileGroupPolicyCollector to collect again. As a result, upload policies are refreshed only
 * after changes that actually took effect.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyCollector;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxFileGroupMapper;
import me.vectorx.spring.management.models.VxFileGroupEntity;
import me.vectorx.spring.management.services.VxFileGroupService;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class VxDefaultFileGroupService implements VxFileGroupService {

    @Override
    public List<VxFileGroupEntity> getFileGroups() {
        return VxMapperManager.get(VxFileGroupMapper.class).select(VxFileGroupEntity.Criteria.builder().build());
    }

    @Override
    public VxFileGroupEntity getFileGroup(String fileGrpId) {
        List<VxFileGroupEntity> groups = VxMapperManager.get(VxFileGroupMapper.class).select(VxFileGroupEntity.Criteria.builder().fileGrpId(fileGrpId).build());
        return groups.size() > 0 ? groups.get(0) : null;
    }

    @Override
    public VxFileGroupEntity addFileGroup(VxFileGroupEntity fileGrp) {

        // A group id that is already stored is rejected with ALREADY_HAS_RECORD before any insert.
        VxFileGroupEntity fileGroup = getFileGroup(fileGrp.getFileGrpId());
        if (fileGroup != null) throw VxManagementResponseCodes.ALREADY_HAS_RECORD.exception();

        // New groups are always stored with the delete flag "N", whatever the caller passed.
        fileGrp.setDelYn("N");

        int i = VxMapperManager.get(VxFileGroupMapper.class).insert(fileGrp);
        // A failed insert throws before reloadPolicies, so the policy store is left as it was.
        if (i <= 0) throw VxManagementResponseCodes.CANNOT_SAVE_RECORD.exception();
        reloadPolicies();

        return fileGrp;
    }

    @Override
    public VxFileGroupEntity updateFileGroup(VxFileGroupEntity fileGrp) {

        VxFileGroupEntity fileGroup = getFileGroup(fileGrp.getFileGrpId());
        if (fileGroup == null) throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();

        int i = VxMapperManager.get(VxFileGroupMapper.class).update(fileGrp);
        if (i <= 0) throw VxManagementResponseCodes.CANNOT_SAVE_RECORD.exception();
        reloadPolicies();

        // Returns the row as it was read before the update, not the values that were just written.
        return fileGroup;
    }

    @Override
    public VxFileGroupEntity removeFileGroup(String fileGrpId) {

        VxFileGroupEntity fileGroup = getFileGroup(fileGrpId);
        if (fileGroup == null) throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();

        int i = VxMapperManager.get(VxFileGroupMapper.class).delete(fileGrpId);
        if (i <= 0) throw VxManagementResponseCodes.CANNOT_DELETE_RECORD.exception();
        reloadPolicies();

        // Returns the group as it was read before deletion, so the caller still gets its data.
        return fileGroup;
    }

    // Refills the policy store, so the next upload already sees the changed group.
    private void reloadPolicies() {
        VxFileGroupPolicyCollector collector = VxApplicationContextProvider.getBeanSafety(VxFileGroupPolicyCollector.class);
        // When no collector bean is found, the write still completes and the policies are not
        // refreshed.
        if (collector != null) collector.collect();
    }
}
