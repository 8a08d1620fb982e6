/*
 * Extends the shared approval checks with three helpers. One requires the user to hold some group
 * whose apvGrpYn is "Y", one runs the per-group modify check over several target groups, and one
 * reads the user-approval switch from the management properties.
 */
package me.vectorx.spring.management.services.listeners.approval;

import java.util.List;

import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class CustomByGroupApprovalEventListenerTemplate extends ApprovalEventListenerTemplate {

    @Autowired
    private VxManagementBoProperties vxManagementBoProperties;

    protected void testPermission(String userId) {
        List<VxAuthorityGroupEntity> groupList = getAuthGroupList(userId);
        if (!groupList.stream().anyMatch(each -> StringUtils.equals(each.getApvGrpYn(), "Y"))) {
            throw VxManagementResponseCodes.HAS_NOT_APPROVAL_AUTHORITY.exception();
        }
    }

    /**
     * Because ensureAuthorityOnUserGroupModify throws, the loop stops at the first failing group;
     * an empty id list passes.
     */
    protected void testPermissionByGroup(String userId, List<Integer> authGroupIds) {
        for (Integer authGrpId : authGroupIds) {
            ensureAuthorityOnUserGroupModify(userId, authGrpId);
        }
    }

    protected boolean useUserApproval() {
        // An unset useUserApproval property counts as false.
        return BooleanUtils.toBooleanDefaultIfNull(vxManagementBoProperties.getApp().getUseUserApproval(), false);
    }
}
