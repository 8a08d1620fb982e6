/*
 * Declares the service contract for login history. It covers a paginated listing, adding and
 * updating records, and three criteria-only statistics queries.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxLoginHistoryEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxLoginHistoryService extends VxManagementService {
    List<VxLoginHistoryEntity> getLoginHistories(final VxPaginationRequest paginationRequest, final VxLoginHistoryEntity.Criteria criteria);

    /**
     * Returns a primitive int key, while VxSysDbmsQryHistService.getKey returns an Integer.
     */
    int getKey();

    int addLoginHistory(final VxLoginHistoryEntity loginHistory);

    int updateLoginHistory(final VxLoginHistoryEntity loginHistory);

    /**
     * This and the next two queries take criteria without a pagination request and return plain
     * lists.
     */
    List<VxLoginHistoryEntity> getCurrentAcc(VxLoginHistoryEntity.Criteria criteria);

    List<VxLoginHistoryEntity> getAccCnt(VxLoginHistoryEntity.Criteria criteria);

    List<VxLoginHistoryEntity> getListHhChart(VxLoginHistoryEntity.Criteria criteria);
}
