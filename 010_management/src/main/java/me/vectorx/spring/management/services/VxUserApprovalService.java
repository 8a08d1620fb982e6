/*
 * Declares the service contract for user approval requests, keyed by an Integer usrAplSeq.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxUserApprovalService extends VxManagementService {
    List<VxUserApprovalEntity> getApprovals(final VxUserApprovalEntity.Criteria criteria);

    VxUserApprovalEntity getApproval(final Integer usrAplSeq);

    /**
     * Request, edit and update each take an entity and return one.
     */
    VxUserApprovalEntity requestApproval(final VxUserApprovalEntity approval);

    VxUserApprovalEntity editApproval(final VxUserApprovalEntity approval);

    VxUserApprovalEntity updateApproval(final VxUserApprovalEntity approval);

    /**
     * Pairs a user id with an Integer approval to produce a boolean.
     */
    boolean hasApprovalAuthority(final String usrId, final Integer approval);
}
