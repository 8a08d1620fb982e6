/*
 * Declares the service contract for approval-group entries that belong to one lower authority
 * group, keyed by lowerAuthGrpId, plus their removal by user id.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupApprovalEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxAuthorityGroupApprovalService extends VxManagementService {
    List<VxAuthorityGroupApprovalEntity> getApprovalGroups(final Integer lowerAuthGrpId);

    /**
     * Receives the full list for one lowerAuthGrpId along with the creating user's id, and returns
     * an int.
     */
    int removeAndAdd(final Integer lowerAuthGrpId, final List<VxAuthorityGroupApprovalEntity> approvalGroups, final Integer cretUsrId);

    int removeUser(final String usrId);
}
