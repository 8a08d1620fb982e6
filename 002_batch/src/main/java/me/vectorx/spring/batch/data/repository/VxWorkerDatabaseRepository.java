/*
 * Reads and writes batch workers through the VxBatWrkr mapper, turning rows into VxWorker objects
 * and back. Lookups are cached in BATCH-WORKER, and each of the three writes clears that whole
 * cache.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.batch.data.mapper.table.VxBatWrkrMapper;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatWrkr;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatWrkrExample;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.batch.model.VxWorkerFilter;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

public class VxWorkerDatabaseRepository implements VxWorkerRepository {
    /**
     * unless skips caching a null result, so a worker added later is found on the next call
     * instead of staying a cached miss.
     */
    @Override
    @Cacheable(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-WORKER", unless = "#result == null")
    public VxWorker findById(String workerId) {

        VxBatWrkr vxBatWrkr = VxMapperManager.get(VxBatWrkrMapper.class).selectByPrimaryKey(workerId);
        if(vxBatWrkr == null) {
            return null;
        }

        return VxWorker.of(vxBatWrkr);
    }

    @Override
    @Cacheable(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-WORKER")
    public List<VxWorker> findByFilter(VxWorkerFilter workerFilter) {

        // The filter builds its own example, so the query conditions are defined in
        // VxWorkerFilter.
        VxBatWrkrExample example = workerFilter.toVxBatWrkrExample();
        List<VxBatWrkr> itemList = VxMapperManager.get(VxBatWrkrMapper.class).selectByExample(example);

        return itemList.stream().map(each -> VxWorker.of(each)).collect(Collectors.toList());
    }

    @CacheEvict(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-WORKER", allEntries = true)
    @Override
    public void create(VxWorker worker) {

        VxBatWrkr vxBatWrkr = worker.toVxBatWrkr();
        VxMapperManager.get(VxBatWrkrMapper.class).insert(vxBatWrkr);
    }

    @CacheEvict(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-WORKER", allEntries = true)
    @Override
    public void modify(String workerId, VxWorker worker) {

        // The row is found by the workerId argument, not by the id inside worker; updateByExample
        // writes every column from the converted record, nulls included.
        VxBatWrkrExample example = new VxBatWrkrExample();
        example.createCriteria().andWrkrIdEqualTo(workerId);

        VxBatWrkr vxBatWrkr = worker.toVxBatWrkr();

        VxMapperManager.get(VxBatWrkrMapper.class).updateByExample(vxBatWrkr, example);
    }

    @CacheEvict(cacheManager = "vxBatchCacheManager", cacheNames = "BATCH-WORKER", allEntries = true)
    @Override
    public void delete(String workerId) {

        VxMapperManager.get(VxBatWrkrMapper.class).deleteByPrimaryKey(workerId);
    }
}
