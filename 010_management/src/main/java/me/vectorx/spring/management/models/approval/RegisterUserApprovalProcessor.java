/*
 * Handles user approvals whose type code is "05", which carry a new user account, a status
 * approval and, optionally, authority group requests. Before the approval is created, the user is
 * stored with approval-complete flag "N". After creation, the child records are written under the
 * new approval ID. On acceptance the user is marked approved, and the requested group memberships
 * are applied when the app flag allows. That single configuration flag controls both storing and
 * applying the group requests.
 */
package me.vectorx.spring.management.models.approval;

import java.util.Arrays;
import java.util.List;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalMapper;
import me.vectorx.spring.management.mappers.VxAuthorityGroupApprovalUserMapper;
import me.vectorx.spring.management.mappers.VxUserMapper;
import me.vectorx.spring.management.mappers.VxUserStatusApprovalMapper;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalUserEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupUserEntity;
import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;

import org.springframework.beans.factory.annotation.Autowired;

public class RegisterUserApprovalProcessor extends UserApprovalProccesorTemplate {
    /**
     * Filled by Spring injection, so this processor must be a wired bean; its app flag decides
     * whether group requests are stored and applied.
     */
    @Autowired
    private VxManagementBoProperties managementBoProperties;

    public String supportsUserApprovalTypeCode() {
        return "05";
    }

    public boolean hasAuthority(String usrId, String targetUsrId) {
        return testUserApprovalAuthority(usrId, targetUsrId);
    }

    public void processBeforeCreate(VxUserApprovalEntity approval, VxUserService userService) {
        // The user is saved as not yet approved before the approval exists; processWhenAccept
        // later sets the flag to "Y".
        VxUserEntity user = approval.getUsr();
        user.setApvCmplYn("N");
        approval.copySystemField(user);

        userService.addUser(user);

        // The requester email is taken from the user being registered, not from the approval's
        // requester.
        approval.setReqUsrEmail(user.getEmail());
    }

    public void processAfterCreate(VxUserApprovalEntity approval, VxUserService userService) {
        // Reads the approval's generated ID, so this hook only works once the approval row has
        // one; each child record is stamped with that ID before insert.
        approval.getUsrSttApproval().setUsrApvId(approval.getUsrApvId());
        VxMapperManager.get(VxUserStatusApprovalMapper.class).insert(approval.getUsrSttApproval());

        // Links the user named in the status approval to this approval, which is how
        // processWhenAccept later finds the user through selectUserApvId.
        userService.updateUsrApv(approval.getUsrSttApproval().getUsrId(), approval.getUsrApvId());

        // When the flag is off, the group request lists are ignored and nothing group-related is
        // stored.
        if(managementBoProperties.getApp().getCanUpdateAuthWhenEditUser()) {
            for(VxAuthorityGroupApprovalEntity authGrpApproval : approval.getAuthorityGrpApprovalList()) {
                authGrpApproval.setUsrApvId(approval.getUsrApvId());
                VxMapperManager.get(VxAuthorityGroupApprovalMapper.class).insert(authGrpApproval);

                // Each requested member gets both the approval ID and the parent group's ID, so
                // every row ties back to its approval and its group.
                for(VxAuthorityGroupApprovalUserEntity authorityGroupApprovalUser : authGrpApproval.getUsers()) {
                    authorityGroupApprovalUser.setUsrApvId(approval.getUsrApvId());
                    authorityGroupApprovalUser.setAuthGrpId(authGrpApproval.getAuthGrpId());
                    VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class).insert(authorityGroupApprovalUser);
                }
            }
        }
    }

    public void processWhenAccept(VxUserApprovalEntity approval, VxUserApprovalEntity exApproval, VxUserService userService, VxAuthorityService authorityService, VxAuthorityGroupUserService authorityGroupUserService, VxAuthorityGroupService authorityGroupService) {
        VxUserEntity user = VxMapperManager.get(VxUserMapper.class).selectUserApvId(approval.getUsrApvId());

        userService.updateApprovalCompleteYn(user.getUsrId(), "Y");

        // Group requests are read back from the database, not from the incoming approval, so only
        // what processAfterCreate stored is applied; they are loaded even when the flag is off.
        List<VxAuthorityGroupApprovalUserEntity> authorityGroupApprovalUsers = VxMapperManager.get(VxAuthorityGroupApprovalUserMapper.class).selects(approval.getUsrApvId());

        // An empty request list leaves memberships untouched. Otherwise removeUser runs once, for
        // the user of the first entry, before any add, and then each entry is added separately;
        // entries for groups 3 and 8 lead to two addOnly calls.
        if(managementBoProperties.getApp().getCanUpdateAuthWhenEditUser() && authorityGroupApprovalUsers.size() > 0) {
            authorityGroupUserService.removeUser(authorityGroupApprovalUsers.get(0).getUsrId());

            authorityGroupApprovalUsers.forEach(approvalUser -> {
                // The audit fields of the approval entry are carried over to the new membership
                // record.
                VxAuthorityGroupUserEntity authGrpUser = VxAuthorityGroupUserEntity.builder()
                        .authGrpId(approvalUser.getAuthGrpId())
                        .usrId(approvalUser.getUsrId())
                        .regUsrId(approvalUser.getRegUsrId())
                        .regUsrIp(approvalUser.getRegUsrIp())
                        .updUsrId(approvalUser.getUpdUsrId())
                        .updUsrIp(approvalUser.getUpdUsrIp())
                        .build();
                authorityGroupUserService.addOnly(approvalUser.getAuthGrpId(), Arrays.asList(authGrpUser));
            });
        }
    }
}
