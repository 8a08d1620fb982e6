/*
 * Declares the service contract for user accounts. It covers lookup, add, update, remove,
 * login-time updates, lock and password handling, and status changes.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxUserService extends VxManagementService {
    List<VxUserEntity> getUsers(final VxUserEntity.Criteria criteria);

    VxUserEntity getUser(final String userId);

    int addUser(final VxUserEntity user);

    int updateUser(final VxUserEntity user);

    int updatePrivateInfo(final VxUserEntity user);
    
    int updatePassword(final VxUserEntity user);

    /**
     * isSuccess records the login result; resetPasswordExpire is passed alongside it.
     */
    int updateOnLogin(final boolean isSuccess, final String usrId, final boolean resetPasswordExpire);

    int removeUser(final String usrId);

    int unlock(final String usrId, final String updUsrId);

    int resetPassword(final String usrId, final String updUsrId);

    int resetExpire(final String usrId);

    /**
     * Returns a boxed Boolean, unlike VxUserAccountPolicyService.checkPassword, which returns a
     * primitive boolean.
     */
    Boolean checkPassword(final String usrId, final String password);

    int updateUsrApv(String usrId, int lckDrmCnt);

    int updateUsrStt(String usrId, String usrSttCd);

    int updateApprovalCompleteYn(String usrId, String apvCompleteYn);

    /**
     * Takes an Integer selTerm and returns users.
     */
    List<VxUserEntity> getUnLoginUsers(Integer selTerm);

    /**
     * Unlike updateUsrStt, also takes the updating user's id and an expiry date string.
     */
    int updateUsrSttBatch(String usrId, String usrSttCd, String updUsrId, String usrExpDt);
}
