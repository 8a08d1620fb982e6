package me.vectorx.spring.management.services.listeners.approval;

import java.util.stream.Stream;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.services.listeners.VxAuthorityGroupServiceEventListener;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.StringUtils;

/**
 * On NEW, checks that a user added to a group fits the group's user-type list. For users whose
 * approval is complete, it also checks that the requester may approve that group.
 */
public class CustomByGroupAuthGroupApprovalEventListener extends CustomByGroupApprovalEventListenerTemplate implements VxAuthorityGroupServiceEventListener {

    @Override
    public void listen(AuthorityGroupEventArg arg) {
        switch (arg.getType()) {
            case NEW:
                // - 사용자 추가시 결재 권한이 존재하는지 확인한다.
                if (arg.getUser() != null && arg.getMenuAuthority() == null) {
                    // Only user additions are checked; events that carry a menu authority are
                    // skipped.
                    testWhenUserAdded(arg.getAuthorityGroup(), arg.getUser());
                }
                break;
            default:
                break;
        }
    }

    protected void testWhenUserAdded(VxAuthorityGroupEntity authorityGroup, VxUserEntity user) {
        VxAuthenticationManager authenticationManager = VxApplicationContextProvider.getBean(VxAuthenticationManager.class);
        // 1. Group이 사용자를 포함할 수 있는 권한 그룹인지 확인
        // -- 1.1 권한 그룹의 사용자 대상 분류가 정해져 있는 경우, 사용자의 분류와 다른 경우 예외
        if (StringUtils.isNotEmpty(authorityGroup.getUseDvCdListVal())) {
            // 권한 그룹의 사용자 구분 코드가 설정된 경우에만 작업 수행
            boolean isUseDvCd = Stream.of(authorityGroup.getUseDvCdListVal().split("\\,")).anyMatch(useDvCd -> StringUtils.equals(user.getUseDvCd(), useDvCd));
            // Codes are split on commas and not trimmed. For example, list "A,B" accepts only use
            // codes exactly A or B, and a null user code never matches. An empty or null list
            // accepts any user.
            if (!isUseDvCd) {
                throw VxManagementResponseCodes.CANNOT_ADD_AUTHORITY_GROUP_USER_TYPE.exception();
            }
        }

        // 결재가 완료된 사용자인 경우 요청자에게 해당 그룹의 결재 권한이 있는지 확인한다.
        if ("Y".equals(user.getApvCmplYn())) {
            // Only apvCmplYn "Y" triggers the requester check; null or "N" skips it.
            ensureAuthorityOnUserGroupModify(authenticationManager.getUserKey(), authorityGroup.getAuthGrpId());
        }

    }

}
