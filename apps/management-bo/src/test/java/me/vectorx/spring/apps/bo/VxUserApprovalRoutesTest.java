package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.utils.VxEncShaUtils;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 사용자 승인(/api/system/user-approval): 요청, 목록, 상세, 승인 권한, 승인과 반려 (승인 유형 NONE)
 */
class VxUserApprovalRoutesTest extends VxManagementBoHttpTest {

    private static final String APV = "/api/system/user-approval";

    @Test
    void lockedUserRequestsReleaseAndAdminApprovesWithNewPassword() {
        lockedUser("lock01", "04", null);
        Map<String, Object> request = Map.of("reqUsrId", "lock01", "usrApvTyCd", "01", "apvReqOpnCont", "잠금 해제 요청");

        assertThat(exchange(HttpMethod.POST, APV + "/request", new HttpHeaders(), request).getBody()).containsEntry("resultCode", "0000");
        assertThat(exchange(HttpMethod.POST, APV + "/request", new HttpHeaders(), request).getBody()).containsEntry("resultCode", "FM10");

        HttpHeaders admin = adminTokens();
        Map<String, Object> listed = list(exchange(HttpMethod.POST, APV, admin, Map.of())).stream()
                .filter(a -> "lock01".equals(a.get("reqUsrId"))).findFirst().orElseThrow();
        Integer usrApvId = (Integer) listed.get("usrApvId");
        assertThat(listed).containsEntry("apvSttCd", "01").containsEntry("reqUsrNm", "lock01");
        assertThat(list(exchange(HttpMethod.POST, APV + "/personal", admin, Map.of()))).extracting(a -> a.get("usrApvId")).doesNotContain(usrApvId);
        assertThat(body(exchange(HttpMethod.GET, APV + "/" + usrApvId, admin, null))).containsEntry("apvReqOpnCont", "잠금 해제 요청");
        assertThat(exchange(HttpMethod.GET, APV + "/has-approval?usrId=admin&usrApvId=" + usrApvId, admin, null).getBody()).containsEntry("body", true);

        Map<String, Object> approved = body(exchange(HttpMethod.POST, APV + "/approval", admin,
                Map.of("usrApvId", usrApvId, "apvSttCd", "02", "apvOpnCont", "해제", "resetPassword", true)));
        String newPassword = ((String) approved.get("apvOpnCont")).replaceAll("(?s).*초기화 비밀번호 : ", "");

        Map<String, Object> user = jdbcTemplate.queryForMap("SELECT USR_STT_CD, LOGIN_FAIL_CNT, PWD_RESET_YN, PWD FROM VECTORX_USR WHERE USR_ID = 'lock01'");
        assertThat(user).containsEntry("USR_STT_CD", "01").containsEntry("LOGIN_FAIL_CNT", 0).containsEntry("PWD_RESET_YN", "Y")
                .containsEntry("PWD", VxEncShaUtils.encodeSha256WithoutSaltkey(newPassword));
        assertThat(body(exchange(HttpMethod.GET, APV + "/" + usrApvId, admin, null))).containsEntry("apvSttCd", "02").containsEntry("apvUsrId", "admin");
        // 처리된 승인은 다시 처리할 수 없다
        assertThat(exchange(HttpMethod.POST, APV + "/approval", admin, Map.of("usrApvId", usrApvId, "apvSttCd", "03")).getBody())
                .containsEntry("resultCode", "FM14");
    }

    @Test
    void expiredUserActivationIsRejectedThenApproved() {
        lockedUser("expd01", "03", "20200101");
        HttpHeaders admin = adminTokens();

        Integer first = request(Map.of("reqUsrId", "expd01", "usrApvTyCd", "03"));
        // 요청자만 취소(04)할 수 있다
        assertThat(exchange(HttpMethod.POST, APV + "/approval", admin, Map.of("usrApvId", first, "apvSttCd", "04")).getBody())
                .containsEntry("resultCode", "FM12");
        exchange(HttpMethod.POST, APV + "/approval", admin, Map.of("usrApvId", first, "apvSttCd", "03", "apvOpnCont", "반려"));
        assertThat(jdbcTemplate.queryForObject("SELECT USR_STT_CD FROM VECTORX_USR WHERE USR_ID = 'expd01'", String.class)).isEqualTo("03");

        Integer second = request(Map.of("reqUsrId", "expd01", "usrApvTyCd", "03"));
        exchange(HttpMethod.POST, APV + "/approval", admin, Map.of("usrApvId", second, "apvSttCd", "02"));

        Map<String, Object> user = jdbcTemplate.queryForMap("SELECT USR_STT_CD, USE_END_DT FROM VECTORX_USR WHERE USR_ID = 'expd01'");
        assertThat(user).containsEntry("USR_STT_CD", "01");
        assertThat((String) user.get("USE_END_DT")).isGreaterThan(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        assertThat(jdbcTemplate.queryForList("SELECT APV_STT_CD FROM VECTORX_USR_APV WHERE REQ_USR_ID = 'expd01' ORDER BY USR_APV_ID", String.class))
                .containsExactly("03", "02");
    }

    @Test
    void registrationRequestAddsUnapprovedUserUntilApproved() {
        Integer usrApvId = request(Map.of("reqUsrId", "join01", "usrApvTyCd", "05",
                "usr", Map.of("usrId", "join01", "usrNm", "가입자", "email", "join01@example.com", "pwd", "Joining!7193"),
                "usrSttApproval", Map.of("usrId", "join01", "usrSttCd", "01")));
        assertThat(jdbcTemplate.queryForMap("SELECT APV_CMPL_YN, USR_APV_ID FROM VECTORX_USR WHERE USR_ID = 'join01'"))
                .containsEntry("APV_CMPL_YN", "N").containsEntry("USR_APV_ID", usrApvId);

        HttpHeaders admin = adminTokens();
        Map<String, Object> detail = body(exchange(HttpMethod.GET, APV + "/" + usrApvId, admin, null));
        assertThat(detail).containsEntry("usrId", "join01").containsEntry("reqUsrEmail", "join01@example.com");
        assertThat((Map<String, Object>) ((Map<String, Object>) detail.get("usrSttApproval")).get("users")).containsEntry("usrNm", "가입자");

        exchange(HttpMethod.POST, APV + "/approval", admin, Map.of("usrApvId", usrApvId, "apvSttCd", "02"));
        assertThat(jdbcTemplate.queryForObject("SELECT APV_CMPL_YN FROM VECTORX_USR WHERE USR_ID = 'join01'", String.class)).isEqualTo("Y");
        assertThat(body(login("join01", "Joining!7193"))).containsEntry("resCd", "0000");
    }

    @Test
    void statusChangeWithPasswordResetStoresTheAnnouncedPassword() {
        addUser("stat01", "Status!7193x");
        Integer usrApvId = request(Map.of("reqUsrId", "stat01", "usrApvTyCd", "06",
                "usrSttApproval", Map.of("usrId", "stat01", "usrSttCd", "04", "pwdResetYn", "Y")));

        Map<String, Object> approved = body(exchange(HttpMethod.POST, APV + "/approval", adminTokens(),
                Map.of("usrApvId", usrApvId, "apvSttCd", "02", "apvOpnCont", "변경")));
        String newPassword = ((String) approved.get("apvOpnCont")).replaceAll("(?s).*초기화 비밀번호 : ", "");

        assertThat(jdbcTemplate.queryForMap("SELECT USR_STT_CD, PWD FROM VECTORX_USR WHERE USR_ID = 'stat01'"))
                .containsEntry("USR_STT_CD", "04").containsEntry("PWD", VxEncShaUtils.encodeSha256WithoutSaltkey(newPassword));
    }

    @Test
    void statusChangeForAnotherUserResetsThatUsersPassword() {
        addUser("stat02", "Status!7193x");
        addUser("req02", "Request!7193x");
        Integer usrApvId = request(Map.of("reqUsrId", "req02", "usrApvTyCd", "06",
                "usrSttApproval", Map.of("usrId", "stat02", "usrSttCd", "01", "pwdResetYn", "Y")));

        exchange(HttpMethod.POST, APV + "/approval", adminTokens(), Map.of("usrApvId", usrApvId, "apvSttCd", "02"));

        assertThat(body(login("stat02", "Status!7193x"))).containsEntry("resCd", "FS99");
        assertThat(body(login("req02", "Request!7193x"))).containsEntry("resCd", "0000");
    }

    /** 로그인하지 않은 사용자로 승인을 요청하고 승인 ID 를 돌려준다 */
    private Integer request(Map<String, Object> approval) {
        ResponseEntity<Map> res = exchange(HttpMethod.POST, APV + "/request", new HttpHeaders(), approval);
        assertThat(res.getBody()).containsEntry("resultCode", "0000");
        return jdbcTemplate.queryForObject("SELECT MAX(USR_APV_ID) FROM VECTORX_USR_APV WHERE REQ_USR_ID = ?", Integer.class, approval.get("reqUsrId"));
    }

    private void lockedUser(String usrId, String usrSttCd, String useEndDt) {
        addUser(usrId, "Locked!7193x");
        jdbcTemplate.update("UPDATE VECTORX_USR SET USR_STT_CD = ?, LOGIN_FAIL_CNT = 5, USE_END_DT = ? WHERE USR_ID = ?", usrSttCd, useEndDt, usrId);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(ResponseEntity<Map> res) {
        return (List<Map<String, Object>>) res.getBody().get("body");
    }
}
