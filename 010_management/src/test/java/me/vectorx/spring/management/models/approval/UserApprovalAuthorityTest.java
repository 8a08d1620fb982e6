package me.vectorx.spring.management.models.approval;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.properties.VxApprovalType;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxAuthorityGroupService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * 권한 결재 유형(auth-approval-type)에 따른 결재 권한 판단
 */
class UserApprovalAuthorityTest {

    private final VxManagementBoProperties properties = new VxManagementBoProperties();
    private final VxAuthorityGroupService groupService = mock(VxAuthorityGroupService.class);
    private GenericApplicationContext context;

    @AfterEach
    void tearDown() {
        new VxApplicationContextProvider().setApplicationContext(null);
        context.close();
    }

    @Test
    void approvalTypeDecidesWhoMayApprove() {
        context = new GenericApplicationContext();
        context.registerBean(VxManagementBoProperties.class, () -> properties);
        context.registerBean(VxAuthorityGroupService.class, () -> groupService);
        context.refresh();
        new VxApplicationContextProvider().setApplicationContext(context);

        when(groupService.getAvailableGroupsOfUser("approver")).thenReturn(List.of(group(1, "Y")));
        when(groupService.getAvailableGroupsOfUser("member")).thenReturn(List.of(group(2, "N")));
        AuthUserApprovalProcessor processor = new AuthUserApprovalProcessor();

        // NONE: 누구나 결재
        properties.getApp().setAuthApprovalType(VxApprovalType.NONE);
        assertThat(processor.hasAuthority("member", "target")).isTrue();

        // ASSIGNED_GROUP: 결재 그룹(apvGrpYn = Y) 사용자만 결재
        properties.getApp().setAuthApprovalType(VxApprovalType.ASSIGNED_GROUP);
        assertThat(processor.hasAuthority("approver", "target")).isTrue();
        assertThat(processor.hasAuthority("member", "target")).isFalse();

        // CUSTOM_BY_GROUP: 결재 그룹 사용자는 단계와 관계없이 결재
        properties.getApp().setAuthApprovalType(VxApprovalType.CUSTOM_BY_GROUP);
        assertThat(processor.hasAuthority("approver", "target")).isTrue();
    }

    private VxAuthorityGroupEntity group(Integer id, String apvGrpYn) {
        return VxAuthorityGroupEntity.builder().authGrpId(id).apvGrpYn(apvGrpYn).build();
    }
}
