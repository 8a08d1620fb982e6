/*
 * Before an authority group is created, updated or removed, requires the requesting user to hold a
 * group whose apvGrpYn is "Y". When a user is added to a group, it checks that the user's useDvCd
 * appears in the group's comma-separated useDvCdListVal. No approval-authority check is made for
 * the addition itself.
 */
package me.vectorx.spring.management.services.listeners.approval;

import java.util.stream.Stream;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.services.listeners.VxAuthorityGroupServiceEventListener;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;

import org.apache.commons.lang3.StringUtils;

public class SimpleAuthGroupApprovalEventListener extends SimpleApprovalEventListenerTemplate implements VxAuthorityGroupServiceEventListener {

    @Override
    public void listen(AuthorityGroupEventArg arg) {
        switch (arg.getType()) {
            // BEFORE_CREATE falls through to BEFORE_REMOVE, and BEFORE_UPDATE runs the same test
            // separately.
            case BEFORE_CREATE:
            case BEFORE_REMOVE:
                testPermission(getRequestUserId());
                break;
            case BEFORE_UPDATE:
                testPermission(getRequestUserId());
                break;
            case NEW:
                // - 사용자 추가시 사용자 구분이 권한 그룹에 맞는지 확인한다.
                if (arg.getUser() != null && arg.getMenuAuthority() == null) {
                    testWhenUserAdded(arg.getAuthorityGroup(), arg.getUser());
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty useDvCdListVal skips the check entirely.
     */
    protected void testWhenUserAdded(VxAuthorityGroupEntity authorityGroup, VxUserEntity user) {
        // 1. Group이 사용자를 포함할 수 있는 권한 그룹인지 확인
        // -- 1.1 권한 그룹의 사용자 대상 분류가 정해져 있는 경우, 사용자의 분류와 다른 경우 예외
        if (StringUtils.isNotEmpty(authorityGroup.getUseDvCdListVal())) {
            // 권한 그룹의 사용자 구분 코드가 설정된 경우에만 작업 수행
            boolean isUseDvCd = Stream.of(authorityGroup.getUseDvCdListVal().split("\\,")).anyMatch(useDvCd -> StringUtils.equals(user.getUseDvCd(), useDvCd));
            // Example: list "A,B" with user code "B" passes, and user code "C" throws. Parts are
            // not trimmed, so in "A, B" the part " B" does not match "B".
            if (!isUseDvCd) {
                throw VxManagementResponseCodes.CANNOT_ADD_AUTHORITY_GROUP_USER_TYPE.exception();
            }
        }
    }

    /**
     * The requester is the authentication manager's user key, looked up again on each call.
     */
    private String getRequestUserId() {
        return VxApplicationContextProvider.getBean(VxAuthenticationManager.class).getUserKey();
    }

}
