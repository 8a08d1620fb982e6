/*
 * Passes batch history queries and writes straight to VxBatchHistMapper, which is fetched from
 * VxMapperManager on each call, and returns the mapper's results unchanged.
 */
package me.vectorx.spring.management.services.defaults;

import me.vectorx.spring.data.domains.VxPaginationList;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxBatchHistMapper;
import me.vectorx.spring.management.models.VxBatchHistEntity;
import me.vectorx.spring.management.services.VxBatchHistService;

public class VxDefaultBatchHistService implements VxBatchHistService {
    @Override
    public VxPaginationList<VxBatchHistEntity> getBatchHists(VxPaginationRequest pagination, VxBatchHistEntity.Criteria criteria) {
        // The mapper returns the paged list itself, so paging happens in the query and not here.
        return VxMapperManager.get(VxBatchHistMapper.class).select(pagination, criteria);
    }

    @Override
    public VxBatchHistEntity getBatchHist(String batHistId) {
        return VxMapperManager.get(VxBatchHistMapper.class).selectOne(batHistId);
    }

    @Override
    public int addBatHist(VxBatchHistEntity batHist) {
        // Returns the insert count from the mapper, as updateBatHist does for updates.
        return VxMapperManager.get(VxBatchHistMapper.class).insert(batHist);
    }

    @Override
    public int updateBatHist(VxBatchHistEntity batHist) {
        return VxMapperManager.get(VxBatchHistMapper.class).update(batHist);
    }

    @Override
    public int stopBathHist(VxBatchHistEntity batHist) {
        return 0;
    }

    @Override
    public String getBatchHistLog(String batHistId) {
        return "";
    }
}
