/*
 * Manages batch definitions together with their instance codes. Reads load every instance row with
 * an empty criteria and attach to each batch the rows whose batId matches. Writes keep the
 * instance table in step with the batch: they delete all of the batch's instance rows and then
 * insert one row for each code in batInstCd.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxBatchInstanceMapper;
import me.vectorx.spring.management.mappers.VxBatchMapper;
import me.vectorx.spring.management.models.VxBatchEntity;
import me.vectorx.spring.management.models.VxBatchInstanceEntity;
import me.vectorx.spring.management.services.VxBatchService;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.tuple.Pair;

public class VxDefaultBatchService implements VxBatchService {

    @Override
    public List<VxBatchEntity> getBatches(VxBatchEntity.Criteria criteria) {
        List<VxBatchEntity> batchList = VxMapperManager.get(VxBatchMapper.class).select(criteria);
        // An empty criteria reads the whole instance table once, and each batch is then matched in
        // memory. A batch with no matching rows gets an empty list.
        List<VxBatchInstanceEntity> batInsts = VxMapperManager.get(VxBatchInstanceMapper.class).select(VxBatchInstanceEntity.Criteria.builder().build());

        // A null result from the batch query is returned as is, without any instances attached.
        if (batchList != null) {
            batchList.forEach(batch -> batch.setInsts(batInsts.stream().filter(inst -> batch.getBatId().equals(inst.getBatId())).collect(Collectors.toList())));
        }

        return batchList;
    }

    @Override
    public VxBatchEntity getBatch(String batId) {
        List<VxBatchEntity> batches = VxMapperManager.get(VxBatchMapper.class).select(VxBatchEntity.Criteria.builder().batId(batId).build());
        // Only the first match is used, and null is returned when there is none; instances are
        // still queried in that case but not attached.
        VxBatchEntity batch = batches.size() > 0 ? batches.get(0) : null;

        List<VxBatchInstanceEntity> batInsts = VxMapperManager.get(VxBatchInstanceMapper.class).select(VxBatchInstanceEntity.Criteria.builder().build());

        if (batch != null) {
            batch.setInsts(batInsts.stream().filter(inst -> batch.getBatId().equals(inst.getBatId())).collect(Collectors.toList()));
        }

        return batch;
    }

    @Override
    public int addBatch(VxBatchEntity batch) {
        String batId = batch.getBatId();
        // The batch row is written first, then its instance rows are replaced. If batInstCd is
        // null, forEach throws after the insert and the delete have already been issued.
        int addBatch = VxMapperManager.get(VxBatchMapper.class).insert(batch);
        // Deleting first keeps codes from an earlier save for the same batId from staying next to
        // the new ones.
        VxMapperManager.get(VxBatchInstanceMapper.class).deleteAll(batId);
        VxBatchInstanceEntity instance = new VxBatchInstanceEntity();
        // One entity object is refilled for each code, and each insert call gets the values
        // current at that moment.
        batch.getBatInstCd().forEach(inst -> {
            instance.setBatId(batId);
            instance.setBatInstCd(inst);
            VxMapperManager.get(VxBatchInstanceMapper.class).insert(instance);
        });
        return addBatch;
    }

    @Override
    public int updateBatch(VxBatchEntity batch) {
        String batId = batch.getBatId();
        int updateBatch = VxMapperManager.get(VxBatchMapper.class).update(batch);
        // Instance codes are replaced as a whole, so an empty batInstCd leaves the batch with no
        // instances.
        VxMapperManager.get(VxBatchInstanceMapper.class).deleteAll(batId);
        VxBatchInstanceEntity instance = new VxBatchInstanceEntity();
        batch.getBatInstCd().forEach(inst -> {
            instance.setBatId(batId);
            instance.setBatInstCd(inst);
            VxMapperManager.get(VxBatchInstanceMapper.class).insert(instance);
        });
        return updateBatch;
    }

    @Override
    public int removeBatch(String batId) {
        // Instance rows are removed before the batch row, and the returned count is the one for
        // the batch delete.
        VxMapperManager.get(VxBatchInstanceMapper.class).deleteAll(batId);
        return VxMapperManager.get(VxBatchMapper.class).delete(batId);
    }

    @Override
    public int startBatch(String batId, List<Pair<String, String>> parameterList) {
        throw new NotImplementedException("구현 안됨");
    }
}
