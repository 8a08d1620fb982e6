package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.context.TestPropertySource;

/**
 * 그룹별 결재(CUSTOM_BY_GROUP): 승인 요청이 만드는 결재 단계와 그 단계로 정해지는 승인 권한, 목록 범위.
 * 결재 유형이 달라 서버(컨텍스트)와 DB 를 따로 띄운다.
 */
@TestPropertySource(properties = {
        "vx.management.bo.app.auth-approval-type=CUSTOM_BY_GROUP",
        "vx.data.datasource.datasources.main.url=jdbc:h2:mem:management-steps;DB_CLOSE_DELAY=-1"})
class VxUserApprovalStepTest extends VxManagementBoHttpTest {

    @Test
    void stepsComeFromRequesterGroupsAndApprovalGroups() {
        group(901, "요청 그룹", "N", "stepreq", "stepmate");
        group(902, "승인 그룹", "Y", "stepapv");
        group(903, "다른 그룹", "N", "stepother");

        exchange(HttpMethod.POST, "/api/system/user-approval/request", new HttpHeaders(), Map.of("reqUsrId", "stepreq", "usrApvTyCd", "01"));
        Integer usrApvId = jdbcTemplate.queryForObject("SELECT MAX(USR_APV_ID) FROM VECTORX_USR_APV WHERE REQ_USR_ID = 'stepreq'", Integer.class);

        // 요청자의 그룹(결재 불필요 그룹은 그 자신)과 사용 중인 승인 그룹이 한 단계씩
        assertThat(jdbcTemplate.queryForList("SELECT APV_AUTH_GRP_ID FROM VECTORX_USR_APV_STEP WHERE USR_APV_ID = ?", Integer.class, usrApvId))
                .containsExactlyInAnyOrder(901, 902);
        assertThat(jdbcTemplate.queryForList("SELECT STEP_NO FROM VECTORX_USR_APV_STEP WHERE USR_APV_ID = ?", Integer.class, usrApvId))
                .containsExactlyInAnyOrder(1, 2);

        assertThat(hasApproval("stepapv", usrApvId)).isTrue();
        assertThat(hasApproval("stepmate", usrApvId)).isTrue();
        assertThat(hasApproval("stepother", usrApvId)).isFalse();

        assertThat(approvalIds("stepmate")).contains(usrApvId);
        assertThat(approvalIds("stepother")).doesNotContain(usrApvId);
    }

    private void group(int authGrpId, String authGrpNm, String apvGrpYn, String... usrIds) {
        jdbcTemplate.update("INSERT INTO VECTORX_AUTH_GRP (AUTH_GRP_ID, AUTH_GRP_NM, USE_YN, DEL_YN, APV_GRP_YN, APV_NEC_YN) VALUES (?, ?, 'Y', 'N', ?, 'N')",
                authGrpId, authGrpNm, apvGrpYn);
        for (String usrId : usrIds) {
            addUser(usrId, "Stepper!7193");
            jdbcTemplate.update("INSERT INTO VECTORX_AUTH_GRP_USR (AUTH_GRP_ID, USR_ID) VALUES (?, ?)", authGrpId, usrId);
        }
    }

    private Boolean hasApproval(String usrId, Integer usrApvId) {
        return (Boolean) exchange(HttpMethod.GET, "/api/system/user-approval/has-approval?usrId=" + usrId + "&usrApvId=" + usrApvId, adminTokens(), null)
                .getBody().get("body");
    }

    @SuppressWarnings("unchecked")
    private List<Object> approvalIds(String usrId) {
        List<Map<String, Object>> approvals = (List<Map<String, Object>>) exchange(HttpMethod.POST, "/api/system/user-approval",
                tokens(login(usrId, "Stepper!7193")), Map.of()).getBody().get("body");
        return approvals.stream().map(a -> a.get("usrApvId")).toList();
    }
}
