/*
 * Declares read-only queries over authority status and history. Most of them take a
 * VxPaginationRequest together with a criteria object.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxAuthorityStatusEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxAuthorityStatusService extends VxManagementService {
    /**
     * This method and the other three paginated queries share the same (pagination request,
     * criteria) parameter pair and return a plain List.
     */
    List<VxAuthorityStatusEntity> getAuthorityGroupHistory(final VxPaginationRequest paginationRequest, final VxAuthorityStatusEntity.Criteria criteria);

    List<VxAuthorityStatusEntity> getAuthorityHistory(final VxPaginationRequest paginationRequest, final VxAuthorityStatusEntity.Criteria criteria);

    /**
     * Looks up by one aprvNo with no pagination or criteria, yet still returns a list.
     */
    List<VxAuthorityStatusEntity> getAuthorityHistoryDetail(final Integer aprvNo);

    List<VxAuthorityStatusEntity> getCurrentAuthority(final VxPaginationRequest paginationRequest, final VxAuthorityStatusEntity.Criteria criteria);

    List<VxAuthorityStatusEntity> getPeriodAuthority(final VxPaginationRequest paginationRequest, final VxAuthorityStatusEntity.Criteria criteria);

    /**
     * Takes criteria only, with no pagination request.
     */
    List<VxAuthorityStatusEntity> getUserAuthorityStatus(final VxAuthorityStatusEntity.Criteria criteria);
}
