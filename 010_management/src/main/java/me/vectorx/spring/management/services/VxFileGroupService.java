/*
 * Declares the service contract for file groups, keyed by a String fileGrpId.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxFileGroupEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxFileGroupService extends VxManagementService {
    List<VxFileGroupEntity> getFileGroups();

    VxFileGroupEntity getFileGroup(final String fileGrpId);

    VxFileGroupEntity addFileGroup(final VxFileGroupEntity fileGroup);

    VxFileGroupEntity updateFileGroup(final VxFileGroupEntity fileGroup);

    /**
     * Removal returns the entity rather than a count.
     */
    VxFileGroupEntity removeFileGroup(final String fileGrpId);
}
