package me.vectorx.spring.management.services.listeners.approval;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.services.listeners.VxUserServiceEventListener;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

public class SimpleUserApprovalEventListener extends SimpleApprovalEventListenerTemplate implements VxUserServiceEventListener {

    @Override
    public void listen(UserEventArg arg) {

        // 메뉴권한관련 프로세스에서는 패스한다.
        if (arg.getMenuAuthority() != null) {
            // Menu-authority events return before the approval setting is read.
            return;
        }

        // 사용자 결재를 받지 않는 경우 패스한다.
        if (!useUserApproval()) {
            return;
        }

        switch (arg.getType()) {
            case BEFORE_CREATE:
                // Only an explicit "N" skips the check; null or any other value is checked.
                if ("N".equals(arg.getCurrentUser().getApvCmplYn())) {
                    // 결재가 완료되지 않은 사용자는 검사하지 않는다.
                    return;
                }
                // 요청 사용자가 결재권한이 있는지 체크
                testPermission(getRequestUserId());
                break;
            case BEFORE_UPDATE:
                // The USER and PASSWORD checks are independent. Any other modify type passes
                // unchecked.
                if (arg.getModifyType() == VxUserServiceEventListener.ModifyType.USER) {
                    // 사용자 데이터 변경시 권한 테스트 수행
                    // 요청 사용자가 결재권한이 있는지 체크
                    testPermission(getRequestUserId());
                }

                // Compares the edited user's id with the current user key.
                if (arg.getModifyType() == VxUserServiceEventListener.ModifyType.PASSWORD) {
                    // 비밀번호 변경시 권한 테스트 수행
                    // 요청 사용자 본인이 아니면 불가능.
                    testSelfPermission(arg.getCurrentUser().getUsrId());
                }

                break;
            default:

                break;
        }

    }

    private String getRequestUserId() {
        return VxApplicationContextProvider.getBean(VxAuthenticationManager.class).getUserKey();
    }

}
