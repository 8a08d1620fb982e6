/*
 * Handles approvals of type code "03". Creation is refused while the requester already has an
 * approval of the same type with code "01", and acceptance calls VxUserService.resetExpire for the
 * requesting user. The authority check is passed straight to the inherited
 * testAuthApprovalAuthority, which is given both the acting and the target user.
 */
package me.vectorx.spring.management.models.approval;

import java.util.List;

import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;

public class ActivateUserApprovalProcessor extends UserApprovalProccesorTemplate {

	@Override
	public String supportsUserApprovalTypeCode() {
		return "03";
	}

	@Override
	public boolean hasAuthority(String usrId, String targetUsrId) {
		return testAuthApprovalAuthority(usrId, targetUsrId);
	}

	@Override
	public void processBeforeCreate(VxUserApprovalEntity approval, VxUserService userService) {
		// Any single match blocks creation, because only the requester and type are compared and
		// no request content is. An empty list lets creation go ahead.
		List<VxUserApprovalEntity> userApprovals = getUserApprovals(approval.getReqUsrId(), "01",
				approval.getUsrApvTyCd());
		if (!userApprovals.isEmpty())
			throw VxManagementResponseCodes.ALREADY_HAS_SAME_APPROVAL.exception();
	}

	@Override
	public void processWhenAccept(VxUserApprovalEntity approval, VxUserApprovalEntity exApproval, VxUserService userService,
			VxAuthorityService authorityService, VxAuthorityGroupUserService authorityGroupUserService, VxAuthorityGroupService authorityGroupService) {
		// The user is taken from exApproval rather than from approval, so the expiry reset applies
		// to the user who made the request.
		userService.resetExpire(exApproval.getReqUsrId());
	}
}
