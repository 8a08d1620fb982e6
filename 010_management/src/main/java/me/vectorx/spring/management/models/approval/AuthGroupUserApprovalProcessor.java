/*
 * Processes approvals of type code "07", which create, update or delete an authority group
 * together with its member users. Creation stores a snapshot of the requested group and its users
 * under the approval id. When the requestable-group option is on, it also stores the group's
 * request target groups, and a missing group id is stored as -1. On acceptance the snapshot is
 * read back and rebuilt as a VxAuthorityGroupEntity. The group id and the delete flag then decide
 * whether VxAuthorityGroupService adds, updates or removes the group. When the approval type
 * setting is NONE, every user passes the authority check.
 */
package me.vectorx.spring.management.models.approval;

import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalUserMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalUserRequestTargetGroupMapper;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalUserEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalUserRequestTargetGroupEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupUserEntity;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.properties.VxApprovalType;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;

import org.springframework.beans.factory.annotation.Autowired;

public class AuthGroupUserApprovalProcessor extends UserApprovalProccesorTemplate {

	@Autowired
	private VxManagementBoProperties properties;

	@Override
	public String supportsUserApprovalTypeCode() {
		return "07";
	}

	@Override
	public boolean hasAuthority(String usrId, String targetUsrId) {
		// The properties bean is read from the application context at call time instead of from
		// the injected field.
		VxManagementBoProperties properties = VxApplicationContextProvider.getBean(VxManagementBoProperties.class);

		// Any other setting falls back to testAssignedGroupApprovalAuthority, which is given only
		// the acting user; targetUsrId is not used.
		if (VxApprovalType.NONE.equals(properties.getApp().getAuthApprovalType())) {
			return true;
		} else {
			return testAssignedGroupApprovalAuthority(usrId);
		}
	}

	@Override
	public void processBeforeCreate(VxUserApprovalEntity approval, VxUserService userService) {
		// Duplicate checking runs only for an existing group; a request for a new group has a null
		// id and is never blocked. For an existing id, any stored approval on the same group with
		// type "07" and apvSttCd "01" blocks creation.
		if (approval.getAuthGrpApproval().getAuthGrpId() != null) {
			final VxAuthorityGroupApprovalEntity.Creteria creteria = VxAuthorityGroupApprovalEntity.Creteria.builder()
					.authGrpId(approval.getAuthGrpApproval().getAuthGrpId()).usrApvTyCd("07")
					.apvSttCd("01").build();
			if (VxMapperManager.get(VxAuthorityGroupApprovalMapper.class).selectByGroup(creteria).size() > 0)
				throw VxManagementResponseCodes.ALREADY_HAS_SAME_APPROVAL.exception();
		}
	}

	@Override
	public void processAfterCreate(VxUserApprovalEntity approval, VxUserService userService) {
		approval.getAuthGrpApproval().setUsrApvId(approval.getUsrApvId());
		// -1 marks a group that does not exist yet, and processWhenAccept sends any null or
		// negative id to addAuthorityGroup.
		if (approval.getAuthGrpApproval().getAuthGrpId() == null) approval.getAuthGrpApproval().setAuthGrpId(-1);// set new group
		VxMapperManager.get(VxAuthorityGroupApprovalMapper.class).insert(approval.getAuthGrpApproval());
		for (VxAuthorityGroupApprovalUserEntity authorityGroupApprovalUser : approval.getAuthGrpApproval().getUsers()) {
			authorityGroupApprovalUser.setUsrApvId(approval.getUsrApvId());
			// Each user row gets the approval id and the group approval's system fields. A null
			// group id on a user row also becomes -1, so the row matches the new group.
			approval.getAuthGrpApproval().copySystemField(authorityGroupApprovalUser);
			if (authorityGroupApprovalUser.getAuthGrpId() == null) authorityGroupApprovalUser.setAuthGrpId(-1);// set new group
			VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class).insert(authorityGroupApprovalUser);
		}
		
		// Target groups are handled only when useUserRequestableAuthGroup is set. For an existing
		// group (id above zero), the old targets for this approval and group are deleted first, so
		// the inserts replace rather than add to them. A null target list inserts nothing.
		if (properties.getApp().getUseUserRequestableAuthGroup()) {
			//existed group
			if (approval.getAuthGrpApproval().getAuthGrpId() > 0) {
				VxMapperManager.get(VxAuthorityGroupApprovalUserRequestTargetGroupMapper.class).deleteAll(approval.getUsrApvId(), approval.getAuthGrpApproval().getAuthGrpId());// reset
			}
			
			if (approval.getAuthGrpApproval().getRequestTargetGroups() != null) {
				for(VxAuthorityGroupApprovalUserRequestTargetGroupEntity target: approval.getAuthGrpApproval().getRequestTargetGroups()) {
					target.setUsrApvId(approval.getUsrApvId());
					VxMapperManager.get(VxAuthorityGroupApprovalUserRequestTargetGroupMapper.class).insert(target);
				}
			}
			
		}
	}

	@Override
	public void processWhenAccept(VxUserApprovalEntity approval, VxUserApprovalEntity exApproval, VxUserService userService,
			VxAuthorityService authorityService, VxAuthorityGroupUserService authorityGroupUserService, VxAuthorityGroupService authorityGroupService) {
		// Only the first group approval row stored under this approval id is used, and an empty
		// result throws from get(0).
		final VxAuthorityGroupApprovalEntity authorityGroupApproval =
				VxMapperManager.get(VxAuthorityGroupApprovalMapper.class).select(approval.getUsrApvId()).get(0);

		final List<VxAuthorityGroupApprovalUserEntity> authorityGroupApprovalUsers =
				VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class).selects(approval.getUsrApvId());

		final List<VxAuthorityGroupUserEntity> authGrpUsers = new ArrayList<>();
		// Member ids come from the stored rows, but audit fields come from the accepting approval.
		// A null group id again becomes -1.
		authorityGroupApprovalUsers.forEach(approvalUser -> {
			final VxAuthorityGroupUserEntity authGrpUser = VxAuthorityGroupUserEntity.builder()
					.authGrpId(approvalUser.getAuthGrpId() == null ? -1 : approvalUser.getAuthGrpId()).usrId(approvalUser.getUsrId())
					.regUsrId(approval.getRegUsrId()).regUsrIp(approval.getRegUsrIp())
					.updUsrId(approval.getUpdUsrId()).updUsrIp(approval.getUpdUsrIp()).build();
			authGrpUsers.add(authGrpUser);
		});

		final VxAuthorityGroupEntity authorityGroup = VxAuthorityGroupEntity.builder()
				.authGrpId(authorityGroupApproval.getAuthGrpId() == null ? -1 : authorityGroupApproval.getAuthGrpId())
				.uprAuthGrpId(authorityGroupApproval.getUprAuthGrpId()).authGrpNm(authorityGroupApproval.getAuthGrpNm())
				.srtNo(authorityGroupApproval.getSrtNo()).authGrpDesc(authorityGroupApproval.getAuthGrpDesc())
				.useYn(authorityGroupApproval.getUseYn()).delYn(authorityGroupApproval.getDelYn())
				.prvTrtYn(authorityGroupApproval.getPrvTrtYn()).sysCd(authorityGroupApproval.getSysCd())
				.apvGrpYn(authorityGroupApproval.getApvGrpYn()).apvNecYn(authorityGroupApproval.getApvNecYn())
				.authGrpStepNo(authorityGroupApproval.getAuthGrpStepNo())
				.addRolListVal(authorityGroupApproval.getAddRolListVal())
				.useDvCdListVal(authorityGroupApproval.getUseDvCdListVal())
				.regUsrId(approval.getRegUsrId()).regUsrIp(approval.getRegUsrIp())
				.updUsrId(approval.getUpdUsrId()).updUsrIp(approval.getUpdUsrIp())
				.users(authGrpUsers)
				.build();
		
		// When the option is on, the target groups read back with the group approval are copied
		// into a fresh list on the group entity.
		if (properties.getApp().getUseUserRequestableAuthGroup()) {
			authorityGroup.setRequetTargetGroups(new ArrayList<>());
			for(VxAuthorityGroupApprovalUserRequestTargetGroupEntity target : authorityGroupApproval.getRequestTargetGroups()) {
				authorityGroup.getRequetTargetGroups().add(target);
			}
		}
		
		// For example, a stored id of -1 adds a new group. Id 12 with delYn "N" updates group 12,
		// and id 12 with any other delYn, including null, removes it.
		if (authorityGroupApproval.getAuthGrpId() == null || authorityGroupApproval.getAuthGrpId() < 0) {
			authorityGroupService.addAuthorityGroup(authorityGroup);
		} else {
			if ("N".equals(authorityGroupApproval.getDelYn())) authorityGroupService.updateAuthorityGroup(authorityGroup);
			else authorityGroupService.removeAuthorityGroup(authorityGroup);
		}
	}
}
