/*
 * Declares the service contract for files, addressed by fileGrpId plus an Integer fileNo within
 * the group.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxFileEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxFileService extends VxManagementService {
    /**
     * fileNos is varargs, so a call may pass none and get an empty array.
     */
    List<VxFileEntity> getFiles(final String fileGrpId, final Integer... fileNos);

    VxFileEntity getFile(final String fileGrpId, final Integer fileNo);

    int addFile(final VxFileEntity file);

    int updateFile(final VxFileEntity file);

    VxFileEntity removeFile(final String fileGrpId, final Integer fileNo);

    int removeFileAll(final String fileGrpId);

    /**
     * getMaxFileId works across all groups; getMaxFileNo is scoped to one group.
     */
    String getMaxFileId();

    int getMaxFileNo(final String fileGrpId);
}
