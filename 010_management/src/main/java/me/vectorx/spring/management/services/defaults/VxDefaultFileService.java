/*
 * Thin service layer over the file mapper: every method looks up VxFileMapper through
 * VxMapperManager on each call and passes criteria or entities straight through, so rows are
 * identified by a fileId plus a numeric fileNo. The class-level @Transactional puts each public
 * call in one Spring transaction when invoked through a Spring proxy, which lets removeFile read
 * and delete as a single unit.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxFileMapper;
import me.vectorx.spring.management.models.VxFileEntity;
import me.vectorx.spring.management.services.VxFileService;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class VxDefaultFileService implements VxFileService {

    @Override
    public List<VxFileEntity> getFiles(String fileId, Integer... fileNos) {
        return VxMapperManager.get(VxFileMapper.class)
                .select(VxFileEntity.Criteria.builder()
                        .fileId(fileId)
                        .fileNos(fileNos)
                        .build());
    }

    @Override
    public VxFileEntity getFile(String fileId, Integer fileNo) {
        List<VxFileEntity> files = VxMapperManager.get(VxFileMapper.class)
                .select(VxFileEntity.Criteria.builder()
                        .fileId(fileId)
                        .fileNo(fileNo)
                        .build());

        // Returns the first row the mapper yields, or null when the criteria match nothing;
        // removeFile relies on that null to detect a missing record.
        return files.size() > 0 ? files.get(0) : null;
    }

    @Override
    public int addFile(VxFileEntity file) {
        return VxMapperManager.get(VxFileMapper.class)
                .insert(file);
    }

    @Override
    public int updateFile(VxFileEntity file) {
        return VxMapperManager.get(VxFileMapper.class)
                .update(file);
    }

    @Override
    public VxFileEntity removeFile(String fileId, Integer fileNo) {
        // The row is read before deleting so it can be handed back to the caller, and so a missing
        // record raises CANNOT_FOUND_RECORD instead of ending in a silent zero-row delete.
        VxFileEntity file = getFile(fileId, fileNo);
        if (file == null) {
            throw VxManagementResponseCodes.CANNOT_FOUND_RECORD.exception();
        }

        VxMapperManager.get(VxFileMapper.class)
                .delete(fileId, fileNo);
        return file;
    }

    @Override
    public int removeFileAll(String fileId) {
        return VxMapperManager.get(VxFileMapper.class)
                .deleteAll(fileId);
    }

    @Override
    public String getMaxFileId() {
        return VxMapperManager.get(VxFileMapper.class)
                .selectMaxId();
    }

    @Override
    public int getMaxFileNo(String fileId) {
        return VxMapperManager.get(VxFileMapper.class)
                .selectMaxNo(fileId);
    }
}
