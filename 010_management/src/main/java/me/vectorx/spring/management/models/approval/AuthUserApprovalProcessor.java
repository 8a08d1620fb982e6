/*
 * Processes approvals of type code "04", which grant an authority together with its menus and menu
 * functions. Creation is refused when the requester already has an approval of this type with code
 * "01" for the same authority id. After creation, the authority approval, its menus and each
 * menu's functions are stored under the approval id. Acceptance loads the existing authority,
 * applies the approved use period and the menus from the stored rows, and hands the result to
 * addAuthority.
 */
package me.vectorx.spring.management.models.approval;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.mappers.VxAuthorityApprovalMapper;
import me.vectorx.spring.management.mappers.VxMenuAuthorityApprovalMapper;
import me.vectorx.spring.management.mappers.VxMenuFunctionAuthorityApprovalMapper;
import me.vectorx.spring.management.models.VxAuthorityApprovalEntity;
import me.vectorx.spring.management.models.VxAuthorityEntity;
import me.vectorx.spring.management.models.VxMenuAuthorityApprovalEntity;
import me.vectorx.spring.management.models.VxMenuAuthorityEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAuthorityApprovalEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAuthorityEntity;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;

import org.apache.commons.lang3.StringUtils;

public class AuthUserApprovalProcessor extends UserApprovalProccesorTemplate {

	@Override
	public String supportsUserApprovalTypeCode() {
		return "04";
	}

	@Override
	public boolean hasAuthority(String usrId, String targetUsrId) {
		return testAuthApprovalAuthority(usrId, targetUsrId);
	}

	@Override
	public void processBeforeCreate(VxUserApprovalEntity approval, VxUserService userService) {
		List<VxUserApprovalEntity> userApprovals = getUserApprovals(approval.getReqUsrId(), "01",
				approval.getUsrApvTyCd());
		// Only requests for the same authId conflict, so a requester may hold several approvals of
		// this type for different authorities.
		if (userApprovals.stream().map(each -> each.getAuthId())
				.anyMatch(each -> each.equals(approval.getAuthId())))
			throw VxManagementResponseCodes.ALREADY_HAS_SAME_APPROVAL.exception();
	}

	@Override
	public void processAfterCreate(VxUserApprovalEntity approval, VxUserService userService) {
		approval.getAuthApproval().setUsrApvId(approval.getUsrApvId());
		VxMapperManager.get(VxAuthorityApprovalMapper.class).insert(approval.getAuthApproval());
		// Every menu and function row is stamped with the approval id, so that acceptance can load
		// them back by that id. A menu whose function list is null is stored without function
		// rows.
		for (VxMenuAuthorityApprovalEntity menuAuthortyApproval : approval.getAuthApproval().getMenus()) {
			menuAuthortyApproval.setUsrApvId(approval.getUsrApvId());
			VxMapperManager.get(VxMenuAuthorityApprovalMapper.class).insert(menuAuthortyApproval);

			if (menuAuthortyApproval.getAuthFncs() != null) {
				for (VxMenuFunctionAuthorityApprovalEntity menuFunctionAuthortyApproval : menuAuthortyApproval.getAuthFncs()) {
					menuFunctionAuthortyApproval.setUsrApvId(approval.getUsrApvId());
					VxMapperManager.get(VxMenuFunctionAuthorityApprovalMapper.class).insert(menuFunctionAuthortyApproval);
				}
			}
		}
	}

	@Override
	public void processWhenAccept(VxUserApprovalEntity approval, VxUserApprovalEntity exApproval, VxUserService userService,
			VxAuthorityService authorityService, VxAuthorityGroupUserService authorityGroupUserService, VxAuthorityGroupService authorityGroupService) {
		final VxAuthorityEntity authority = authorityService.getAuthority(exApproval.getAuthId());
		// A missing authority is reported as an already completed approval rather than created
		// anew.
		if (authority == null)
			throw VxManagementResponseCodes.ALREADY_COMPLETED_APPROVAL_DATA.exception();
		final List<VxMenuAuthorityApprovalEntity> menus = VxMapperManager.get(VxMenuAuthorityApprovalMapper.class).select(exApproval.getUsrApvId());
		final List<VxMenuFunctionAuthorityApprovalEntity> functions = VxMapperManager.get(VxMenuFunctionAuthorityApprovalMapper.class).select(exApproval.getUsrApvId());
		final VxAuthorityApprovalEntity authorityApproval = VxMapperManager.get(VxAuthorityApprovalMapper.class).select(approval.getUsrApvId());
		// When the stored flag usrAuthGrpDelYn is "Y", removeUser is called for the authority's
		// user before the authority is rebuilt.
		if ("Y".equals(authorityApproval.getUsrAuthGrpDelYn()))
			authorityGroupUserService.removeUser(authority.getUsrId());

		// The approved period from the stored approval overwrites the dates on the loaded
		// authority.
		authority.setUseSrtDt(authorityApproval.getUseSrtDt());
		authority.setUseEndDt(authorityApproval.getUseEndDt());

		// The loaded authority's menus are replaced by a new list that is built only from the
		// approved menu rows.
		authority.setMenus(new ArrayList<>());
		for (final VxMenuAuthorityApprovalEntity menu : menus) {
			final VxMenuAuthorityEntity menuInfo = VxMenuAuthorityEntity.builder()
					.authId(exApproval.getAuthId()).mnuId(menu.getMnuId())
					.build();
			// Functions are matched to a menu by mnuId with the null-safe StringUtils.equals. For
			// example, functions stored for menus A, A and B give menu A two entries and menu B
			// one, while a menu with no matching function gets an empty list.
			menuInfo.setAuthFncs(functions.stream().filter(fn -> StringUtils.equals(fn.getMnuId(), menu.getMnuId())).map(fn -> {
				return VxMenuFunctionAuthorityEntity.builder()
						.authId(exApproval.getAuthId()).mnuId(fn.getMnuId()).fncId(fn.getFncId()).build();
			}).collect(Collectors.toList()));

			authority.getMenus().add(menuInfo);
		}
		// The rebuilt authority, carrying the approved dates and menus, is passed to addAuthority.
		authorityService.addAuthority(authority);
	}
}
