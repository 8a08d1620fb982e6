/*
 * Provides the authority checks shared by the approval processors, driven by the configured
 * approval type. NONE allows everyone, ASSIGNED_GROUP relies on membership in an approval group,
 * and CUSTOM_BY_GROUP compares the actor's groups with the groups entitled to approve. Subclasses
 * choose testUserApprovalAuthority or testAuthApprovalAuthority in hasAuthority, and beans are
 * fetched from the application context on every call. The approval groups for a target user are
 * resolved from each of that user's groups: either the group itself or the groups named by its
 * approval steps.
 */
package me.vectorx.spring.management.models.approval;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxUserApprovalStepMapper;
import me.vectorx.spring.management.models.VxAuthorityGroupApprovalStepEntity;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.properties.VxApprovalType;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxAuthorityGroupApprovalStepService;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.mvc.process.VxProcessInfoWebUtils;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class UserApprovalProccesorTemplate implements UserApprovalProccesor {
    /**
     * The per-approval check uses the approval steps stored for that approval ID.
     */
    public boolean hasAuthority(String usrId, Integer usrApvId) {
        return testUserApprovalAuthority(usrId, usrApvId);
    }

    public boolean hasAuthority(String usrId, String targetUsrId) {
        // The default target-based check allows everything; each processor shown overrides it.
        return true;
    }

    protected List<VxAuthorityGroupEntity> getAuthGroupList(String userId) {
        VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        return authorityGroupService.getAvailableGroupsOfUser(userId);
    }

    protected boolean testUserApprovalAuthority(String usrId, Integer usrApvId) {
        VxManagementBoProperties properties = VxApplicationContextProvider.getBean(VxManagementBoProperties.class);

        if(VxApprovalType.NONE.equals(properties.getApp().getAuthApprovalType())) {
            return true;
        }

        // For every type other than NONE, membership in any approval group grants access before
        // the custom step check runs.
        if(testAssignedGroupApprovalAuthority(usrId)) {
            return true;
        }

        if(VxApprovalType.CUSTOM_BY_GROUP.equals(properties.getApp().getAuthApprovalType())) {
            return testCustomByGroupApprovalAuthority(usrId, usrApvId);
        }

        // With ASSIGNED_GROUP or any other type, only the group check above can grant access.
        return false;
    }

    protected boolean testUserApprovalAuthority(String usrId, String targetUsrId) {
        VxManagementBoProperties properties = VxApplicationContextProvider.getBean(VxManagementBoProperties.class);

        if(VxApprovalType.NONE.equals(properties.getApp().getAuthApprovalType())) {
            return true;
        }

        if(VxApprovalType.CUSTOM_BY_GROUP.equals(properties.getApp().getAuthApprovalType())) {
            return testCustomByGroupApprovalAuthority(usrId, targetUsrId);
        }

        // Any type other than NONE and CUSTOM_BY_GROUP, including ASSIGNED_GROUP, falls back to
        // the approval-group check.
        return testAssignedGroupApprovalAuthority(usrId);
    }

    protected boolean testAuthApprovalAuthority(String usrId, String targetUsrId) {
        VxManagementBoProperties properties = VxApplicationContextProvider.getBean(VxManagementBoProperties.class);

        if(VxApprovalType.NONE.equals(properties.getApp().getAuthApprovalType())) {
            return true;
        }

        if(VxApprovalType.ASSIGNED_GROUP.equals(properties.getApp().getAuthApprovalType())) {
            return testAssignedGroupApprovalAuthority(usrId);
        }

        if(VxApprovalType.CUSTOM_BY_GROUP.equals(properties.getApp().getAuthApprovalType())) {
            return testCustomByGroupApprovalAuthority(usrId, targetUsrId);
        }

        // Unlike the user variant, an unrecognised approval type denies access here.
        return false;
    }

    protected boolean testAssignedGroupApprovalAuthority(String usrId) {
        List<VxAuthorityGroupEntity> authGroups = getAuthGroupList(usrId);

        // True when at least one available group of the user has apvGrpYn "Y"; a user with no
        // groups gets false.
        return authGroups.stream().anyMatch(each -> StringUtils.equals(each.getApvGrpYn(), "Y"));
    }

    protected boolean testCustomByGroupApprovalAuthority(String usrId, String targetUsrId) {
        VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        // For the processor whose code equals the USER type, access depends only on whether the
        // current process's system has any requestable groups; usrId and targetUsrId are not
        // consulted.
        if(UserApprovalType.USER.code().equals(supportsUserApprovalTypeCode())) {
            return authorityGroupService.getRequestableGroupsOfUser(VxProcessInfoWebUtils.getCurrentProcessInfo().getSystemCode(),null).size() > 0;
        }

        if(testAssignedGroupApprovalAuthority(usrId)) {
            return true;
        }

        List<VxAuthorityGroupEntity> actionAuthGroups = getAuthGroupList(usrId);
        List<Integer> apvAuthGroupIdList;
        apvAuthGroupIdList = getApprovalAuthGroupList(targetUsrId).stream().map(each -> each.getAuthGrpId()).collect(Collectors.toList());

        List<Integer> authGrpIdList = actionAuthGroups.stream().map(each -> each.getAuthGrpId()).collect(Collectors.toList());
        // Access needs one shared group ID: actor groups [3, 7] and approval groups [7, 9]
        // intersect to [7], so the result is true.
        List<Integer> intersection = ListUtils.intersection(apvAuthGroupIdList, authGrpIdList);

        return !intersection.isEmpty();
    }

    protected boolean testCustomByGroupApprovalAuthority(String usrId, Integer usrApvId) {
        List<Integer> authGrpIdList = getAuthGroupList(usrId).stream().map(each -> each.getAuthGrpId()).collect(Collectors.toList());
        // Approval groups come from the steps stored for this approval ID; with no steps the
        // intersection is empty and access is denied.
        List<Integer> apvAuthGroupIdList = VxMapperManager.get(VxUserApprovalStepMapper.class).select(usrApvId).stream().map(each -> each.getApvAuthGrpId()).collect(Collectors.toList());
        List<Integer> intersection = ListUtils.intersection(apvAuthGroupIdList, authGrpIdList);

        return !intersection.isEmpty();
    }

    protected List<VxAuthorityGroupEntity> getApprovalAuthGroupList(Integer authGrpId) {
        VxAuthorityGroupService authorityGroupService = VxApplicationContextProvider.getBean(VxAuthorityGroupService.class);
        VxAuthorityGroupApprovalStepService authorityGroupApprovalStepService = VxApplicationContextProvider.getBean(VxAuthorityGroupApprovalStepService.class);
        VxAuthorityGroupEntity authGroup = authorityGroupService.getAuthorityGroup(authGrpId);

        // A group with apvNecYn "N" is its own approver. Otherwise its approvers are the groups
        // named by its approval steps, in the order the service returns them, and the group itself
        // is left out unless a step names it.
        if(StringUtils.equals(authGroup.getApvNecYn(), "N")) {
            return Arrays.asList(authGroup);
        }

        List<VxAuthorityGroupApprovalStepEntity> authGrpApvStepList = authorityGroupApprovalStepService.getAuthGrpApvStps(authGrpId);
        List<Integer> authGrpIdList = authGrpApvStepList.stream().map(each -> each.getApvAuthGrpId()).collect(Collectors.toList());

        List<VxAuthorityGroupEntity> authGrpList = authGrpIdList.stream().map(each -> {
            return authorityGroupService.getAuthorityGroup(each);
        }).collect(Collectors.toList());

        return authGrpList;
    }

    protected List<VxAuthorityGroupEntity> getApprovalAuthGroupList(String userId) {
        VxUserService userService = VxApplicationContextProvider.getBean(VxUserService.class);
        // Flattens the per-group results: a target in group 4 (apvNecYn "N") and group 5 (steps
        // naming 8 and 9) yields [4, 8, 9], and duplicates are kept.
        return userService.getUser(userId).getAuthGrps().stream().map(each -> {
            return getApprovalAuthGroupList(each);
        }).flatMap(each -> each.stream()).collect(Collectors.toList());
    }
}
