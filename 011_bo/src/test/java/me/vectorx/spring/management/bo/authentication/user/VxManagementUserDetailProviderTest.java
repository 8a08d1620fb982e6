package me.vectorx.spring.management.bo.authentication.user;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.management.authentication.VxManagementGrantedAuthority;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.security.authentication.user.VxUser;
import me.vectorx.spring.security.exception.VxSecurityAuthenticationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 로그인 사용자 상태 판정 (결재 여부, 잠금, 허용 IP)
 */
class VxManagementUserDetailProviderTest {

    private final VxManagementUserDetailProvider<?> provider = new VxManagementUserDetailProvider<>();
    private VxUserEntity user;

    @BeforeEach
    void setUp() {
        provider.userService = mock(VxUserService.class);
        provider.authorityGroupService = mock(VxAuthorityGroupService.class);
        provider.authorityService = mock(VxAuthorityService.class);

        user = new VxUserEntity();
        user.setUsrId("admin");
        user.setPwd("{noop}pw");
        user.setApvCmplYn("Y");
        user.setUsrSttCd("01");
        user.setPwdResetYn("N");
        when(provider.userService.getUser("admin")).thenReturn(user);
        when(provider.authorityGroupService.getAvailableGroupsOfUser("admin")).thenReturn(new ArrayList<>());
        when(provider.authorityService.getAllUserAuthorites("admin"))
                .thenAnswer(inv -> new ArrayList<>(List.of(VxManagementGrantedAuthority.fromRole("ADMIN"))));
    }

    @AfterEach
    void tearDown() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void activeUserKeepsAuthorities() {
        VxUser detail = provider.getUser("admin");
        assertThat(detail.isAccountNonLocked()).isTrue();
        assertThat(detail.isConnectedRegionAllowed()).isTrue();
        assertThat(detail.getAuthorities()).hasSize(1);
    }

    @Test
    void unapprovedUserIsRejected() {
        user.setApvCmplYn("N");
        assertThatThrownBy(() -> provider.getUser("admin"))
                .isInstanceOf(VxSecurityAuthenticationException.class)
                .extracting(e -> ((VxSecurityAuthenticationException) e).getCode())
                .isEqualTo(VxManagementResponseCodes.BEFORE_APPROVAL_USER.getCode());
    }

    @Test
    void lockedUserLosesAuthorities() {
        user.setUsrSttCd("04");
        VxUser detail = provider.getUser("admin");
        assertThat(detail.isAccountNonLocked()).isFalse();
        assertThat(detail.getAuthorities()).isEmpty();
    }

    @Test
    void clientOutsideIpListIsNotAllowed() {
        user.setIpLmtYn("Y");
        user.setIpList("198.51.100.0/24,203.0.113.7");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("203.0.113.9");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        assertThat(provider.getUser("admin").isConnectedRegionAllowed()).isFalse();

        request.setRemoteAddr("198.51.100.20");
        assertThat(provider.getUser("admin").isConnectedRegionAllowed()).isTrue();
    }
}
