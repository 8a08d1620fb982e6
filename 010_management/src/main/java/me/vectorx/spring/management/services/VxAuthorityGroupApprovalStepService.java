/*
 * Declares the service contract for approval steps of an authority group, read and rewritten as a
 * whole per aplAuthGrpId.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupApprovalStepEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxAuthorityGroupApprovalStepService extends VxManagementService {
    List<VxAuthorityGroupApprovalStepEntity> getAuthGrpApvStps(final int aplAuthGrpId);
    
    /**
     * Takes VxAuthorityGroupEntity items rather than step entities, and returns void, so callers
     * get no count back.
     */
    void removeAndAdd(final int aplAuthGrpId, final List<VxAuthorityGroupEntity> approvalGroups);
}
