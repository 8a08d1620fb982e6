/*
 * Handles user approvals with type code "01", which unlock the requester's account and may reset
 * its password. Creation is refused when the requester already has an approval of the same type in
 * status "01". Acceptance unlocks the account of the stored approval's requester and, if asked,
 * records the new password in the approval's opinion text.
 */
package me.vectorx.spring.management.models.approval;

import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.policies.VxUserAccountPolicyResolver;

public class ReleaseLockUserApprovalProcessor  extends UserApprovalProccesorTemplate {
    public String supportsUserApprovalTypeCode() {
        return "01";
    }

    public boolean hasAuthority(String usrId, String targetUsrId) {
        return testAuthApprovalAuthority(usrId, targetUsrId);
    }

    public void processBeforeCreate(VxUserApprovalEntity approval, VxUserService userService) {
        // Any such existing approval blocks the new one, whatever user it concerns.
        List<VxUserApprovalEntity> userApprovals = getUserApprovals(approval.getReqUsrId(), "01", approval.getUsrApvTyCd());

        if(!userApprovals.isEmpty()) {
            throw VxManagementResponseCodes.ALREADY_HAS_SAME_APPROVAL.exception();
        }
    }

    public void processWhenAccept(VxUserApprovalEntity approval, VxUserApprovalEntity exApproval, VxUserService userService, VxAuthorityService authorityService, VxAuthorityGroupUserService authorityGroupUserService, VxAuthorityGroupService authorityGroupService) {
        VxUserAccountPolicyResolver userAccountPolicyResolver = VxApplicationContextProvider.getBean(VxUserAccountPolicyResolver.class);
        // A password is generated on every acceptance, but it is passed to unlock and written to
        // the opinion only when resetPassword is set; otherwise unlock receives null.
        String newPassword = userAccountPolicyResolver.generateInitialPassword(exApproval.getReqUsrId());

        userService.unlock(exApproval.getReqUsrId(), approval.isResetPassword() ? newPassword : null);
        if(approval.isResetPassword()) {
            approval.setApvOpnCont(approval.getApvOpnCont() + "\n\n초기화 비밀번호 : " + newPassword);
        }
    }
}
