/*
 * Declares the service contract for user history, with paginated reads and single adds.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxUserHistoryEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxUserHistoryService extends VxManagementService {
    List<VxUserHistoryEntity> getUserHistories(final VxPaginationRequest paginationRequest, final VxUserHistoryEntity.Criteria criteria);

    /**
     * Takes only a user id and a detail string, not an entity.
     */
    int addUserHistory(final String usrId, final String dtlCntn);
}
