package me.vectorx.spring.management.bo.authentication.listener;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.ArrayList;

import me.vectorx.spring.management.bo.authentication.request.VxManagementUserRequestToken;
import me.vectorx.spring.management.bo.authentication.user.VxManagmentUser;
import me.vectorx.spring.management.models.VxLoginHistoryEntity;
import me.vectorx.spring.management.services.VxLoginHistoryService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.exception.VxSecurityAuthenticationException;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/**
 * 로그인 성공/실패/로그아웃 시 이력과 실패 횟수 처리
 */
class VxManagementAuthenticationListenerTest {

    private VxManagementAuthenticationListener<VxAuthenticationRequestToken, VxAuthentication> listener;
    private VxUserService userService;
    private VxLoginHistoryService loginHistoryService;
    private final VxManagementUserRequestToken token = new VxManagementUserRequestToken();

    @BeforeEach
    void setUp() {
        listener = new VxManagementAuthenticationListener<>();
        userService = mock(VxUserService.class);
        loginHistoryService = mock(VxLoginHistoryService.class);
        when(loginHistoryService.getKey()).thenReturn(7);
        listener.userService = userService;
        listener.loginHistoryService = loginHistoryService;
        token.setUserName("admin");
    }

    private VxManagmentUser user() {
        VxManagmentUser user = new VxManagmentUser("admin", "pw", true, true, true, true, new ArrayList<>());
        user.setDisplayName("관리자");
        return user;
    }

    @Test
    void successRecordsHistoryAndResetsFailCount() {
        VxAuthentication authentication = new VxAuthentication();
        authentication.setDetails(user());
        authentication.setProcessId("P1");

        listener.onAuthenticateSuccess(null, token, authentication, "0000");

        ArgumentCaptor<VxLoginHistoryEntity> history = ArgumentCaptor.forClass(VxLoginHistoryEntity.class);
        verify(loginHistoryService).addLoginHistory(history.capture());
        assertThat(history.getValue().getLoginHistId()).isEqualTo(7);
        assertThat(history.getValue().getUsrId()).isEqualTo("admin");
        assertThat(history.getValue().getUsrNm()).isEqualTo("관리자");
        assertThat(history.getValue().getProcId()).isEqualTo("P1");
        assertThat(history.getValue().getResCdVal()).isEqualTo("0000");
        assertThat(history.getValue().getLoginDttm()).isNotNull();
        verify(userService).updateOnLogin(true, "admin", false);
    }

    @Test
    void failureCountsOnlyWrongPasswordAndSkipsUnknownUser() {
        listener.onAuthenticateFailure(null, token,
                VxSecurityAuthenticationException.of(VxSecurityResponseCodes.NOT_MATCH_PASSWORD, token, user()),
                VxSecurityResponseCodes.NOT_MATCH_PASSWORD.getCode());
        verify(userService).updateOnLogin(false, "admin", true);

        listener.onAuthenticateFailure(null, token,
                VxSecurityAuthenticationException.of(VxSecurityResponseCodes.ACCOUNT_LOCKED_USER, token, user()),
                VxSecurityResponseCodes.ACCOUNT_LOCKED_USER.getCode());
        verify(userService).updateOnLogin(false, "admin", false);

        ArgumentCaptor<VxLoginHistoryEntity> history = ArgumentCaptor.forClass(VxLoginHistoryEntity.class);
        verify(loginHistoryService, org.mockito.Mockito.times(2)).addLoginHistory(history.capture());
        assertThat(history.getAllValues()).extracting(VxLoginHistoryEntity::getResCdVal)
                .containsExactly(VxSecurityResponseCodes.NOT_MATCH_PASSWORD.getCode(), VxSecurityResponseCodes.ACCOUNT_LOCKED_USER.getCode());

        // 존재하지 않는 사용자
        userService = mock(VxUserService.class);
        loginHistoryService = mock(VxLoginHistoryService.class);
        listener.userService = userService;
        listener.loginHistoryService = loginHistoryService;
        listener.onAuthenticateFailure(null, token,
                VxSecurityAuthenticationException.of(VxSecurityResponseCodes.NOT_MATCH_USER, token, null),
                VxSecurityResponseCodes.NOT_MATCH_USER.getCode());
        verify(userService, never()).updateOnLogin(anyBoolean(), anyString(), anyBoolean());
        verify(loginHistoryService, never()).addLoginHistory(any());
    }

    @Test
    void logoutSetsLogoutTimeOfSameProcess() {
        VxAuthentication authentication = new VxAuthentication();
        authentication.setDetails(user());
        authentication.setProcessId("P1");

        listener.onUnauthenticateSuccess(null, authentication, "0000");
        listener.onAutomaticUnauthenticated(null, "P2", "admin", "127.0.0.1");

        ArgumentCaptor<VxLoginHistoryEntity> history = ArgumentCaptor.forClass(VxLoginHistoryEntity.class);
        verify(loginHistoryService, org.mockito.Mockito.times(2)).updateLoginHistory(history.capture());
        assertThat(history.getAllValues()).extracting(VxLoginHistoryEntity::getProcId).containsExactly("P1", "P2");
        assertThat(history.getAllValues()).allSatisfy(h -> {
            assertThat(h.getUsrId()).isEqualTo("admin");
            assertThat(h.getLogotDttm()).isNotNull();
        });
    }
}
