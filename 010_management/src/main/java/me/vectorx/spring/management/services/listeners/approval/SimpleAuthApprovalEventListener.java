/*
 * Before an authority is updated, requires the requesting user to hold some group whose apvGrpYn
 * is "Y"; all other events pass through. Unlike the user listeners, this listener does not consult
 * useUserApproval.
 */
package me.vectorx.spring.management.services.listeners.approval;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.services.listeners.VxAuthorityServiceEventListener;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

public class SimpleAuthApprovalEventListener extends SimpleApprovalEventListenerTemplate implements VxAuthorityServiceEventListener {
    @Override
    public void listen(AuthorityEventArg arg) {
        EventType type = arg.getType();
        switch (type) {
            case BEFORE_UPDATE:
                // 권한 데이터 변경시 권한 테스트 수행
                // 요청 사용자가 결재권한이 있는지 체크
                testPermission(getRequestUserId());
                break;
            default:
                break;
        }

    }

    private String getRequestUserId() {
        // The requester is the authentication manager's user key, looked up again on each call.
        return VxApplicationContextProvider.getBean(VxAuthenticationManager.class).getUserKey();
    }
}
