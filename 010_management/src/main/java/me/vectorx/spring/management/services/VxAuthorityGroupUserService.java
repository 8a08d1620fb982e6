/*
 * Declares the service contract for the user membership of authority groups, keyed by mnuAuthGrpId
 * on one side and user id on the other.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupUserEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxAuthorityGroupUserService extends VxManagementService {
    List<VxAuthorityGroupUserEntity> getUsers(final Integer mnuAuthGrpId);

    /**
     * Unlike removeAndAdd, takes no cretUsrId and signals only adding by its name.
     */
    int addOnly(final Integer mnuAuthGrpId, final List<VxAuthorityGroupUserEntity> authorityGroupUsers);

    int removeAndAdd(final Integer mnuAuthGrpId, final List<VxAuthorityGroupUserEntity> authorityGroupUsers, final Integer cretUsrId);

    int removeUser(final String usrId);

    /**
     * Overload that narrows removal to one group; the single-argument form takes only usrId.
     */
    int removeUser(final Integer mnuAuthGrpId, final String usrId);

    /**
     * Works from the user's side: one user id with a list of group ids to add, plus the updating
     * user's id.
     */
    int updateUserGroups(final String userId, final List<Integer> addGroupIds, final String updUsrId);
}
