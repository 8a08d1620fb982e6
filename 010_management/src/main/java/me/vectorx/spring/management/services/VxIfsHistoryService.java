/*
 * Declares read-only access to interface history, as a paginated, criteria-filtered list or one
 * entry by its Integer ifsLogSeq.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxIfsHistoryEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxIfsHistoryService extends VxManagementService {
    List<VxIfsHistoryEntity> getIfsHistories(final VxPaginationRequest paginationRequest, final VxIfsHistoryEntity.Criteria criteria);

    VxIfsHistoryEntity getIfsHistory(final Integer ifsLogSeq);
}
