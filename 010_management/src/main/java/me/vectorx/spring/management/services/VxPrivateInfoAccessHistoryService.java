/*
 * Declares the service contract for private-information access history, with paginated reads and
 * single-record adds.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxPrivateInfoAccessHistoryEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxPrivateInfoAccessHistoryService extends VxManagementService {
    List<VxPrivateInfoAccessHistoryEntity> getHistories(final VxPaginationRequest paginationRequest, final VxPrivateInfoAccessHistoryEntity.Criteria criteria);

    /**
     * Takes one entity per call and returns an int.
     */
    int addHistory(final VxPrivateInfoAccessHistoryEntity histories);
}
