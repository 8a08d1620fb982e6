/*
 * Handles user approvals with type code "06", which change another user's status. Before creation
 * it rejects duplicates and fills in the requester email. After creation it stores the status
 * change under the new approval ID. On acceptance it reads that stored change back and applies it,
 * resetting the password first when asked.
 */
package me.vectorx.spring.management.models.approval;

import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxUserStatusApprovalMapper;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.models.VxUserStatusApprovalEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserAccountPolicyService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.policies.VxUserAccountPolicyResolver;

public class UpdateStatusUserApprovalProcessor  extends UserApprovalProccesorTemplate {
    public String supportsUserApprovalTypeCode() {
        return "06";
    }

    public boolean hasAuthority(String usrId, String targetUsrId) {
        return testUserApprovalAuthority(usrId, targetUsrId);
    }

    public void processBeforeCreate(VxUserApprovalEntity approval, VxUserService userService) {
        // Unlike the unlock and reset processors, existing approvals of this type in status "01"
        // block creation only when they target the same user, so a requester may hold several for
        // different users.
        List<VxUserApprovalEntity> userApprovals = getUserApprovals(approval.getReqUsrId(), "01", approval.getUsrApvTyCd());

        String usrId = approval.getUsrSttApproval().getUsrId();

        if(userApprovals.stream().map(each -> each.getUsrId()).anyMatch(each -> each.equals(usrId))) {
            throw VxManagementResponseCodes.ALREADY_HAS_SAME_APPROVAL.exception();
        }

        // The email stored as requester email is the target user's, looked up by ID.
        approval.setReqUsrEmail(userService.getUser(usrId).getEmail());
    }

    public void processAfterCreate(VxUserApprovalEntity approval, VxUserService userService) {
        // Needs the generated approval ID, so this must run after the approval row exists.
        approval.getUsrSttApproval().setUsrApvId(approval.getUsrApvId());

        VxMapperManager.get(VxUserStatusApprovalMapper.class).insert(approval.getUsrSttApproval());
    }

    public void processWhenAccept(VxUserApprovalEntity approval, VxUserApprovalEntity exApproval, VxUserService userService, VxAuthorityService authorityService, VxAuthorityGroupUserService authorityGroupUserService, VxAuthorityGroupService authorityGroupService) {
        // Acceptance uses the stored status approval, not the one on the incoming entity.
        VxUserStatusApprovalEntity userStatusApproval = VxMapperManager.get(VxUserStatusApprovalMapper.class).select(approval.getUsrApvId());

        // The password reset runs before the status change, so it still happens when the user is
        // then removed.
        if("Y".equals(userStatusApproval.getPwdResetYn())) {
            VxUserAccountPolicyService userAccountPolicyService = VxApplicationContextProvider.getBean(VxUserAccountPolicyService.class);
            VxUserAccountPolicyResolver userAccountPolicyResolver = VxApplicationContextProvider.getBean(VxUserAccountPolicyResolver.class);
            String newPassword = userAccountPolicyResolver.generateInitialPassword(userStatusApproval.getUsrId());

            userAccountPolicyService.resetPassword(userStatusApproval.getUsrId(), newPassword, 30);
            approval.setApvOpnCont(approval.getApvOpnCont() + "\n\n초기화 비밀번호 : " + newPassword);
        }

        // Status code "02" removes the user instead of setting that status; every other code is
        // written as the new status.
        if("02".equals(userStatusApproval.getUsrSttCd())) {
            userService.removeUser(userStatusApproval.getUsrId());
        }
        else {
            userService.updateUsrStt(userStatusApproval.getUsrId(),  userStatusApproval.getUsrSttCd());
        }
    }
}
