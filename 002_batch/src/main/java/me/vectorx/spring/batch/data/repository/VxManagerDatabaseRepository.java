/*
 * Maps manager rows between the VxBatMngr table model and VxManager, using the mapper that
 * VxMapperManager supplies and turning "Y"/"N" columns into booleans and back. Filtered reads are
 * cached in the BATCH_MANAGER region, keyed by the filter argument. Create, update and delete each
 * evict every entry in that region, so later filtered reads see the change. existsByManagerId and
 * findById always query the table.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.batch.data.mapper.table.VxBatMngrMapper;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatMngr;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatMngrExample;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxManagerFilter;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

/**
 * @see VxManagerRepository
 */
public class VxManagerDatabaseRepository implements VxManagerRepository {

    /**
     * sync = true makes concurrent callers with the same key wait for one database load instead of
     * each running the query.
     */
    @Override
    @Cacheable(cacheManager = VxBatchCache.VECTORX_BATCH_CACHE_MANAGER, cacheNames = VxBatchCache.BATCH_MANAGER, sync = true)
    public List<VxManager> findByFilter(VxManagerFilter filter) {

        VxBatMngrExample example = new VxBatMngrExample();
        // With no manager id the example has no criteria, and every manager row is read;
        // the enabled filter, when set, is applied to the rows read.
        if (filter.getMngrId() != null) {
            example.createCriteria()
                    .andMngrIdEqualTo(filter.getMngrId());
        }
        List<VxBatMngr> vxBatMngrList = VxMapperManager.get(VxBatMngrMapper.class).selectByExample(example);
        // Example: with no manager id and enabled set to false, every row is read and only those
        // whose use column is not "Y", such as "N" or null, are kept.
        return vxBatMngrList.stream()
                .map(each -> {
                    VxManager manager = new VxManager();
                    manager.setManagerId(each.getMngrId());
                    manager.setEndpoint(each.getUrl());
                    // Any value other than exactly "Y", null included, maps to false.
                    manager.setMaster(StringUtils.equals(each.getMstrYn(), "Y"));
                    manager.setEnabled(StringUtils.equals(each.getUseYn(), "Y"));
                    manager.setRegDttm(each.getRegDttm());
                    manager.setRegUsrId(each.getRegUsrId());
                    manager.setRegUsrIp(each.getRegUsrIp());
                    manager.setUpdDttm(each.getUpdDttm());
                    manager.setUpdUsrId(each.getUpdUsrId());
                    manager.setUpdUsrIp(each.getUpdUsrIp());
                    return manager;
                })
                .filter(each -> filter.getEnabled() == null || each.isEnabled() == filter.getEnabled())
                .collect(Collectors.toList());
    }

    @Override
    public boolean existsByManagerId(String managerId) {

        // This is an uncached primary-key lookup, so it reflects rows added after the last cached
        // findByFilter.
        return VxMapperManager.get(VxBatMngrMapper.class).selectByPrimaryKey(managerId) != null;
    }

    @Override
    @CacheEvict(cacheManager = VxBatchCache.VECTORX_BATCH_CACHE_MANAGER, cacheNames = VxBatchCache.BATCH_MANAGER, allEntries = true)
    public void createManager(VxManager manager) {

        VxBatMngr vxBatMngr = new VxBatMngr();
        vxBatMngr.setMngrId(manager.getManagerId());
        vxBatMngr.setUrl(manager.getEndpoint());
        // The booleans are stored as "Y"/"N", the same values the read side compares against.
        vxBatMngr.setMstrYn(manager.isMaster() ? "Y" : "N");
        vxBatMngr.setUseYn(manager.isEnabled() ? "Y" : "N");
        // The audit fields are written exactly as the caller set them, null included, because
        // nothing here fills in a time, user or IP.
        vxBatMngr.setRegDttm(manager.getRegDttm());
        vxBatMngr.setRegUsrId(manager.getRegUsrId());
        vxBatMngr.setRegUsrIp(manager.getRegUsrIp());
        vxBatMngr.setUpdDttm(manager.getUpdDttm());
        vxBatMngr.setUpdUsrId(manager.getUpdUsrId());
        vxBatMngr.setUpdUsrIp(manager.getUpdUsrIp());

        VxMapperManager.get(VxBatMngrMapper.class).insert(vxBatMngr);
    }

    @Override
    public VxManager findById(String managerId) {

        // Reads straight from the table, bypassing the cache, and returns null when no row has
        // this key.
        VxBatMngr each = VxMapperManager.get(VxBatMngrMapper.class).selectByPrimaryKey(managerId);

        if (each == null) {
            return null;
        }

        VxManager manager = new VxManager();
        manager.setManagerId(each.getMngrId());
        manager.setEndpoint(each.getUrl());
        manager.setMaster(StringUtils.equals(each.getMstrYn(), "Y"));
        manager.setEnabled(StringUtils.equals(each.getUseYn(), "Y"));
        manager.setRegDttm(each.getRegDttm());
        manager.setRegUsrId(each.getRegUsrId());
        manager.setRegUsrIp(each.getRegUsrIp());
        manager.setUpdDttm(each.getUpdDttm());
        manager.setUpdUsrId(each.getUpdUsrId());
        manager.setUpdUsrIp(each.getUpdUsrIp());
        return manager;
    }

    @Override
    @CacheEvict(cacheManager = VxBatchCache.VECTORX_BATCH_CACHE_MANAGER, cacheNames = VxBatchCache.BATCH_MANAGER, allEntries = true)
    public void updateManager(VxManager manager) {

        VxBatMngr vxBatMngr = new VxBatMngr();
        vxBatMngr.setMngrId(manager.getManagerId());
        vxBatMngr.setUrl(manager.getEndpoint());
        vxBatMngr.setMstrYn(manager.isMaster() ? "Y" : "N");
        vxBatMngr.setUseYn(manager.isEnabled() ? "Y" : "N");
        // All columns, including the registration audit ones, are copied from the passed manager
        // before the primary-key update.
        vxBatMngr.setRegDttm(manager.getRegDttm());
        vxBatMngr.setRegUsrId(manager.getRegUsrId());
        vxBatMngr.setRegUsrIp(manager.getRegUsrIp());
        vxBatMngr.setUpdDttm(manager.getUpdDttm());
        vxBatMngr.setUpdUsrId(manager.getUpdUsrId());
        vxBatMngr.setUpdUsrIp(manager.getUpdUsrIp());

        VxMapperManager.get(VxBatMngrMapper.class).updateByPrimaryKey(vxBatMngr);
    }

    @Override
    @CacheEvict(cacheManager = VxBatchCache.VECTORX_BATCH_CACHE_MANAGER, cacheNames = VxBatchCache.BATCH_MANAGER, allEntries = true)
    public void deleteManager(String managerName) {

        // The argument is used as the primary key, the same manager id that findById and
        // existsByManagerId take.
        VxMapperManager.get(VxBatMngrMapper.class).deleteByPrimaryKey(managerName);
    }
}
