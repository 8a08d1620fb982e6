/*
 * Processes approvals of type code "08", which assign one user to one or more authority groups.
 * Creation is refused if that user already has a request of this type. After creation, each
 * requested group and its user rows are written under the approval id, together with a user-status
 * row for the first user. On acceptance the stored rows are read back, removeUser is called once
 * for the first row's user, and then each approved group membership is added. Editing deletes the
 * stored group and user rows and rebuilds them from the new group list.
 */
package me.vectorx.spring.management.models.approval;

import java.util.Arrays;
import java.util.List;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalUserMapper;
import me.vectorx.spring.management.mappers.VxUserStatusApprovalMapper;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalUserEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupUserEntity;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.models.VxUserStatusApprovalEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;

import org.apache.commons.collections.CollectionUtils;

public class AssignAuthGroupUserApprovalProcessor extends UserApprovalProccesorTemplate {

	@Override
	public String supportsUserApprovalTypeCode() {
		return "08";
	}

	@Override
	public boolean hasAuthority(String usrId, String targetUsrId) {
		return testAuthApprovalAuthority(usrId, targetUsrId);
	}

	@Override
	public void processBeforeCreate(VxUserApprovalEntity approval, VxUserService userService) {
		// Only the first user of the first group is checked, so the request is expected to target
		// a single user. An empty group or user list throws IndexOutOfBoundsException here.
		final String usrId = approval.getAuthorityGrpApprovalList().get(0).getUsers().get(0).getUsrId();
		final int cnt = VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class).selectExistsSameRequest(usrId, "08");
		if (cnt > 0) throw VxManagementResponseCodes.ALREADY_HAS_SAME_APPROVAL.exception();
	}

	@Override
	public void processAfterCreate(VxUserApprovalEntity approval, VxUserService userService) {
		// Every child row takes the parent approval id, and each user row takes its own group's
		// id, overwriting whatever the request carried.
		for (VxAuthorityGroupApprovalEntity authGrpApproval : approval.getAuthorityGrpApprovalList()) {
			authGrpApproval.setUsrApvId(approval.getUsrApvId());
			VxMapperManager.get(VxAuthorityGroupApprovalMapper.class).insert(authGrpApproval);
			for (VxAuthorityGroupApprovalUserEntity authorityGroupApprovalUser : authGrpApproval.getUsers()) {
				authorityGroupApprovalUser.setUsrApvId(approval.getUsrApvId());
				authorityGroupApprovalUser.setAuthGrpId(authGrpApproval.getAuthGrpId());
				VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class).insert(authorityGroupApprovalUser);
			}
		}

		// The status row copies the approval's system fields and records the same first user,
		// which ties the approval to the user it concerns.
		final VxUserStatusApprovalEntity userStatusModel = new VxUserStatusApprovalEntity();
		approval.copySystemField(userStatusModel);
		userStatusModel.setUsrApvId(approval.getUsrApvId());
		userStatusModel.setUsrId(approval.getAuthorityGrpApprovalList().get(0).getUsers().get(0).getUsrId());
		VxMapperManager.get(VxUserStatusApprovalMapper.class).insert(userStatusModel);
	}

	@Override
	public void processWhenAccept(VxUserApprovalEntity approval, VxUserApprovalEntity exApproval, VxUserService userService,
			VxAuthorityService authorityService, VxAuthorityGroupUserService authorityGroupUserService, VxAuthorityGroupService authorityGroupService) {
		// The rows are read back by approval id rather than taken from the incoming object, so the
		// content that is accepted is whatever was last saved.
		final List<VxAuthorityGroupApprovalUserEntity> authorityGroupApprovalUsers = VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class)
				.selects(approval.getUsrApvId());
		// removeUser runs once, for the first row's user, before any group is added. An empty list
		// throws from get(0) before any membership is added.
		authorityGroupUserService.removeUser(authorityGroupApprovalUsers.get(0).getUsrId());
		authorityGroupApprovalUsers.forEach(approvalUser -> {
			// Audit ids and IPs come from each stored approval row, not from the accepting
			// request, and each group is added with its own single-element list.
			final VxAuthorityGroupUserEntity authGrpUser = VxAuthorityGroupUserEntity.builder().authGrpId(approvalUser.getAuthGrpId())
					.usrId(approvalUser.getUsrId()).regUsrId(approvalUser.getRegUsrId()).regUsrIp(approvalUser.getRegUsrIp())
					.updUsrId(approvalUser.getUpdUsrId()).updUsrIp(approvalUser.getUpdUsrIp()).build();
			authorityGroupUserService.addOnly(approvalUser.getAuthGrpId(), Arrays.asList(authGrpUser));
		});
	}

	@Override
	public void processWhenContentUpdate(VxUserApprovalEntity approval, VxUserApprovalEntity exApproval) {
		// A null or empty group list rejects the edit before anything is deleted.
		if (CollectionUtils.isEmpty(approval.getAuthorityGrpApprovalList()))
			throw VxManagementResponseCodes.CANNOT_EDIT_APPROVAL_DATA.exception();

		// Both the group rows and the user rows are dropped under the old approval id. Each new
		// entry is then rewritten as one group row and one user row.
		VxMapperManager.get(VxAuthorityGroupApprovalMapper.class).delete(exApproval.getUsrApvId());
		VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class).delete(exApproval.getUsrApvId());

		for (VxAuthorityGroupApprovalEntity authGrp : approval.getAuthorityGrpApprovalList()) {
			final VxAuthorityGroupApprovalEntity groupInfo = new VxAuthorityGroupApprovalEntity();
			groupInfo.setUsrApvId(approval.getUsrApvId());
			groupInfo.setAuthGrpId(authGrp.getAuthGrpId());
			groupInfo.setAuthGrpNm(authGrp.getAuthGrpNm());
			VxMapperManager.get(VxAuthorityGroupApprovalMapper.class).insert(groupInfo);

			final VxAuthorityGroupApprovalUserEntity userInfo = new VxAuthorityGroupApprovalUserEntity();
			userInfo.setUsrApvId(approval.getUsrApvId());
			userInfo.setAuthGrpId(groupInfo.getAuthGrpId());
			// The user comes from the stored approval's status record. An edit can therefore
			// change the groups but not the target user, and any users listed in the request are
			// ignored.
			userInfo.setUsrId(exApproval.getUsrSttApproval().getUsrId());
			VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class).insert(userInfo);
		}
	}

}
