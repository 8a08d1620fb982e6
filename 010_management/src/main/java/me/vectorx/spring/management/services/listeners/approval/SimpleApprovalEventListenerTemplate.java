/*
 * Supplies the simple checks. testPermission requires the user to hold some group whose apvGrpYn
 * is "Y", and testSelfPermission requires the target id to equal the requesting user's key; both
 * throw HAS_NOT_APPROVAL_AUTHORITY on failure. useUserApproval reads the management property and
 * treats an unset value as false.
 */
package me.vectorx.spring.management.services.listeners.approval;

import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class SimpleApprovalEventListenerTemplate extends ApprovalEventListenerTemplate {

    @Autowired
    private VxManagementBoProperties vxManagementBoProperties;

    protected void testPermission(String userId) {
        List<VxAuthorityGroupEntity> groupList = getAuthGroupList(userId);
        // A user with no groups fails this check.
        if (!groupList.stream().anyMatch(each -> StringUtils.equals(each.getApvGrpYn(), "Y"))) {
            throw VxManagementResponseCodes.HAS_NOT_APPROVAL_AUTHORITY.exception();
        }
    }

    protected void testSelfPermission(String targetUserId) {
        VxAuthenticationManager authenticationManager = VxApplicationContextProvider.getBean(VxAuthenticationManager.class);
        // The ids are compared exactly and case-sensitively against the authentication manager's
        // user key.
        if (!StringUtils.equals(targetUserId, authenticationManager.getUserKey())) {
            throw VxManagementResponseCodes.HAS_NOT_APPROVAL_AUTHORITY.exception();
        }
    }

    protected boolean useUserApproval() {
        return BooleanUtils.toBooleanDefaultIfNull(vxManagementBoProperties.getApp().getUseUserApproval(), false);
    }

}
