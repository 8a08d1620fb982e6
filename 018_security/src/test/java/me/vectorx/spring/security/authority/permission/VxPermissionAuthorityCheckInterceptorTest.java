package me.vectorx.spring.security.authority.permission;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.vectorx.spring.core.process.VxProcessInfo;
import me.vectorx.spring.core.process.VxProcessInfoContextHolder;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.authority.VxGrantedAuthority;
import me.vectorx.spring.security.authentication.user.VxAnonymousUser;
import me.vectorx.spring.security.authentication.user.VxUser;
import me.vectorx.spring.security.authority.VxAccessType;
import me.vectorx.spring.security.authority.VxAuthority;
import me.vectorx.spring.security.authority.VxGlobalAuthorityConfigurer;
import me.vectorx.spring.security.exception.VxSecurityException;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;
import me.vectorx.spring.security.filter.VxAuthenticationRequestFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.method.HandlerMethod;

class VxPermissionAuthorityCheckInterceptorTest {

    static class Controller {
        @VxPermission("ADMIN")
        public void admin() {}

        @VxPermission(requireCompletion = false)
        public void partial() {}

        @VxPermission(channels = "MOB")
        public void mobile() {}

        public void open() {}
    }

    private final VxAuthenticationManager manager = new VxAuthenticationManager(Collections.emptyList());
    private final VxPermissionAuthorityCheckInterceptor interceptor = new VxPermissionAuthorityCheckInterceptor(
            new VxAllGrantedPermissionAuthorityCheckerExecutor(),
            List.of(new VxDefaultPermissionAuthorityChecker()), manager);
    private VxProcessInfo processInfo;

    @BeforeEach
    void setUp() {
        processInfo = VxProcessInfo.create();
        VxProcessInfoContextHolder.setCurrentProcessInfo(processInfo);
    }

    @AfterEach
    void tearDown() {
        SecurityContextHolder.clearContext();
        VxProcessInfoContextHolder.removeCurrentProcessInfo();
    }

    private static void login(boolean completed, String... roles) {
        VxAuthentication authentication = new VxAuthentication();
        List<VxGrantedAuthority> authorities = new ArrayList<>();
        for (String role : roles) {
            authorities.add(VxGrantedAuthority.from(role));
        }
        authentication.setDetails(new VxUser("user1", authorities));
        authentication.setAuthenticationCompleted(completed);
        SecurityContextHolder.getContext().setAuthentication(authentication);
    }

    private boolean call(String method, boolean filtered) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/" + method);
        if (filtered) {
            request.setAttribute(VxAuthenticationRequestFilter.VECTORX_SECURITY_FILTER_REQUESTED_ATTRIBUTE_NAME, true);
        }
        HandlerMethod handler = new HandlerMethod(new Controller(), Controller.class.getMethod(method));
        return interceptor.preHandle(request, new MockHttpServletResponse(), handler);
    }

    private void assertDenied(String method) {
        assertThatThrownBy(() -> call(method, true))
                .isInstanceOf(VxSecurityException.class)
                .extracting("code").isEqualTo(VxSecurityResponseCodes.HAS_NOT_TO_EXECUTE_FUNCTION_AUTHORITIES.getCode());
    }

    @Test
    void grantedWhenCompletedUserHasRole() throws Exception {
        login(true, "ADMIN");
        assertThat(call("admin", true)).isTrue();
    }

    @Test
    void deniedWhenRoleMissing() {
        login(true, "USER");
        assertDenied("admin");
        // a role that only starts with the required name is another role
        login(true, "ADMINISTRATOR");
        assertDenied("admin");
    }

    @Test
    void incompleteLoginIsDeniedUnlessCompletionIsNotRequired() throws Exception {
        login(false, "ADMIN");
        assertDenied("admin");
        assertThat(call("partial", true)).isTrue();
    }

    @Test
    void rules() throws Exception {
        // 필터를 거치지 않은 요청은 검사하지 않는다
        assertThat(call("admin", false)).isTrue();
        // 익명 사용자: 채널 권한만 있는 핸들러는 채널 코드로 허용, requireCompletion=false 는 거부
        SecurityContextHolder.getContext().setAuthentication(anonymous());
        assertDenied("partial");
        processInfo.setChannelCode("MOB");
        assertThat(call("mobile", true)).isTrue();
        processInfo.setChannelCode("WEB");
        assertDenied("mobile");
    }

    @Test
    void globalRoleAuthorityDeniesIncompleteAuthentication() throws Exception {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(VxApplicationContextProvider.class);
        context.registerBean(VxGlobalAuthorityConfigurer.class, () -> () -> List.of(
                VxAuthority.builder().url("/api/**").httpMethod(HttpMethod.GET).accessType(VxAccessType.ROLE).role("USER").build()));
        context.refresh();
        try {
            login(false, "USER");
            assertDenied("open");
            login(true, "USER");
            assertThat(call("open", true)).isTrue();
        } finally {
            context.close();
        }
    }

    private static VxAuthentication anonymous() {
        VxAuthentication authentication = new VxAuthentication();
        authentication.setDetails(new VxAnonymousUser(Collections.emptyList()));
        return authentication;
    }
}
