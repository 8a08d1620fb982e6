/*
 * Guards user creation and update, but only when user approval is switched on. For a user whose
 * apvCmplYn is not "N", the requesting user must pass the per-group modify check for every group
 * listed on that user. The first failing group throws HAS_NOT_APPROVAL_AUTHORITY.
 */
package me.vectorx.spring.management.services.listeners.approval;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.services.listeners.VxUserServiceEventListener;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

public class CustomByGroupUserApprovalEventListener extends CustomByGroupApprovalEventListenerTemplate implements VxUserServiceEventListener {

    @Override
    public void listen(UserEventArg arg) {

        // With the property false or unset, every event is ignored.
        if (!useUserApproval()) {
            return;
        }

        switch (arg.getType()) {
            case BEFORE_CREATE:
                // Only the exact value "N" skips the checks; null or "Y" runs them.
                if ("N".equals(arg.getCurrentUser().getApvCmplYn())) {
                    // 결재가 완료되지 않은 사용자는 검사하지 않는다.
                    return;
                }
                // A null group list skips the checks, and an empty list runs none.
                if (arg.getCurrentUser().getAuthGrps() != null) {
                    for (Integer authGrpId : arg.getCurrentUser().getAuthGrps()) {
                        ensureAuthorityOnUserGroupModify(getRequestUserId(), authGrpId);
                    }
                }
                break;
            case BEFORE_UPDATE:
                if ("N".equals(arg.getCurrentUser().getApvCmplYn())) {
                    // 결재가 완료되지 않은 사용자는 검사하지 않는다.
                    return;
                }
                if (arg.getCurrentUser().getAuthGrps() != null) {
                    for (Integer authGrpId : arg.getCurrentUser().getAuthGrps()) {
                        ensureAuthorityOnUserGroupModify(getRequestUserId(), authGrpId);
                    }
                }
                break;
            default:
                return;
        }
    }

    private String getRequestUserId() {
        // The requester is the authentication manager's user key, looked up again on each call.
        return VxApplicationContextProvider.getBean(VxAuthenticationManager.class).getUserKey();
    }


}
