package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * 권한(/authority)과 권한 그룹(/auth-group) 작업을 HTTP 로 확인한다. 사용자 id 는 auth 로 시작한다.
 */
class VxAuthorityHttpTest extends VxManagementBoHttpTest {

    static final String AUTH = "/api/system/authority";
    static final String GROUP = "/api/system/auth-group";
    static final String PWD = "Authority!7193";

    @Test
    void groupIsAddedReadEditedAndRemoved() {
        HttpHeaders h = adminTokens();
        addUser("authwalk1", PWD);
        addUser("authwalk2", PWD);

        Integer id = addGroup(h, Map.of("authGrpNm", "auth 운영", "users", List.of(Map.of("usrId", "authwalk1"))));
        Integer child = addGroup(h, Map.of("authGrpNm", "auth 하위", "uprAuthGrpId", id, "users", List.of()));

        Map<String, Object> group = body(exchange(HttpMethod.GET, GROUP + "/" + id, h, null));
        assertThat(group).containsEntry("authGrpNm", "auth 운영").containsEntry("useYn", "Y").containsEntry("delYn", "N");
        assertThat(list(group.get("users"))).extracting(u -> u.get("usrId")).containsExactly("authwalk1");
        assertThat(list(body(exchange(HttpMethod.POST, GROUP + "/list", h, Map.of("uprAuthGrpId", id)), "body")))
                .extracting(g -> g.get("authGrpFullNm")).containsExactly("auth 운영 > auth 하위");

        exchange(HttpMethod.POST, GROUP + "/edit", h, Map.of("authGrpId", id, "authGrpNm", "auth 운영2", "users", List.of(Map.of("usrId", "authwalk2"))));
        group = body(exchange(HttpMethod.GET, GROUP + "/" + id, h, null));
        assertThat(group).containsEntry("authGrpNm", "auth 운영2");
        assertThat(list(group.get("users"))).extracting(u -> u.get("usrId")).containsExactly("authwalk2");

        // 하위 그룹이 있으면 지울 수 없다
        assertThat(exchange(HttpMethod.POST, GROUP + "/child", h, Map.of("authGrpId", id)).getBody()).containsEntry("resultCode", "FM22");
        assertThat(exchange(HttpMethod.POST, GROUP + "/remove", h, Map.of("authGrpId", id)).getBody()).containsEntry("resultCode", "FM22");
        assertThat(exchange(HttpMethod.POST, GROUP + "/child", h, Map.of("authGrpId", child)).getBody()).containsEntry("resultCode", "0000");

        exchange(HttpMethod.POST, GROUP + "/remove", h, Map.of("authGrpId", child));
        assertThat(exchange(HttpMethod.POST, GROUP + "/remove", h, Map.of("authGrpId", id)).getBody()).containsEntry("resultCode", "0000");
        assertThat(exchange(HttpMethod.GET, GROUP + "/" + id, h, null).getBody()).containsEntry("resultCode", "0000").containsEntry("body", null);
        assertThat(list(body(exchange(HttpMethod.POST, GROUP + "/list", h, Map.of()), "body"))).extracting(g -> g.get("authGrpId"))
                .doesNotContain(id, child);
        assertThat(jdbcTemplate.queryForList("SELECT USR_ID FROM VECTORX_AUTH_GRP_USR WHERE AUTH_GRP_ID = ?", id)).isEmpty();
    }

    @Test
    void groupChangesKeepHistoryOfTheGroupAndItsUsers() {
        HttpHeaders h = adminTokens();
        addUser("authhist1", PWD);
        addUser("authhist2", PWD);
        Integer id = addGroup(h, Map.of("authGrpNm", "auth 이력", "users", List.of(Map.of("usrId", "authhist1"))));
        exchange(HttpMethod.POST, GROUP + "/edit", h, Map.of("authGrpId", id, "authGrpNm", "auth 이력2", "users", List.of(Map.of("usrId", "authhist2"))));
        exchange(HttpMethod.POST, GROUP + "/remove", h, Map.of("authGrpId", id));

        assertThat(jdbcTemplate.queryForList("SELECT WORK_DV_CD, AUTH_GRP_NM, DEL_YN, UPD_USR_ID FROM VECTORX_AUTH_GRP_HIST "
                + "WHERE AUTH_GRP_ID = ? ORDER BY AUTH_GRP_HIST_ID", id)).extracting(r -> tuple(r.get("WORK_DV_CD"), r.get("AUTH_GRP_NM"), r.get("DEL_YN"), r.get("UPD_USR_ID")))
                .containsExactly(tuple("I", "auth 이력", "N", "admin"), tuple("U", "auth 이력2", "N", "admin"), tuple("D", "auth 이력2", "Y", "admin"));
        // 그룹 이력 보고서는 변경마다 더해지고 빠진 사용자를 보인다
        List<Map<String, Object>> rows = list(body(exchange(HttpMethod.POST, "/api/system/auth-stt/grp", h, Map.of()), "body"));
        assertThat(rows).filteredOn(r -> id.equals(r.get("authGrpId"))).extracting(r -> tuple(r.get("workDvCd"), r.get("usrId"), r.get("authGrpNm")))
                .containsExactlyInAnyOrder(tuple("I", "authhist1", "auth 이력"), tuple("D", "authhist1", "auth 이력2"),
                        tuple("I", "authhist2", "auth 이력2"), tuple("D", "authhist2", "auth 이력2"));
    }

    @Test
    void userAuthorityIsGrantedChangedAndRemoved() {
        HttpHeaders h = adminTokens();
        addUser("authauth1", PWD);

        exchange(HttpMethod.POST, AUTH, h, Map.of("usrId", "authauth1", "useSrtDt", "20240101", "menus", List.of(Map.of("mnuId", "SYS_USR", "authFncs",
                List.of(Map.of("mnuId", "SYS_USR", "fncId", "SAVE", "authYn", "Y"), Map.of("mnuId", "SYS_USR", "fncId", "PRIVATE", "authYn", "N"))))));
        Map<String, Object> authority = body(exchange(HttpMethod.GET, AUTH + "/user?usrId=authauth1", h, null));
        assertThat(authority).containsEntry("authTyCd", "02").containsEntry("useSrtDt", "20240101");
        assertThat(list(authority.get("menus"))).extracting(m -> m.get("mnuId")).containsExactly("SYS_USR");
        assertThat(list(list(authority.get("menus")).get(0).get("authFncs"))).extracting(f -> f.get("fncId")).containsExactly("SAVE");

        exchange(HttpMethod.POST, AUTH, h, Map.of("usrId", "authauth1", "menus", List.of(Map.of("mnuId", "SYS_CD"))));
        assertThat(list(body(exchange(HttpMethod.GET, AUTH + "/user?usrId=authauth1", h, null)).get("menus"))).extracting(m -> m.get("mnuId"))
                .containsExactly("SYS_CD");

        // 메뉴를 모두 빼고 그룹에서도 뺀다
        Integer group = addGroup(h, Map.of("authGrpNm", "auth 개별", "users", List.of(Map.of("usrId", "authauth1"))));
        exchange(HttpMethod.POST, AUTH, h, Map.of("usrId", "authauth1", "authGrpDelYn", "Y", "menus", List.of()));
        assertThat(list(body(exchange(HttpMethod.GET, AUTH + "/user?usrId=authauth1", h, null)).get("menus"))).isEmpty();
        assertThat(groupsOf("authauth1")).isEmpty();
        assertThat(jdbcTemplate.queryForList("SELECT WORK_DV_CD FROM VECTORX_AUTH_GRP_USR_HIST WHERE AUTH_GRP_ID = ? AND USR_ID = 'authauth1' "
                + "ORDER BY AUTH_GRP_HIST_ID", String.class, group)).containsExactly("I", "D");

        Integer authId = (Integer) authority.get("authId");
        assertThat(jdbcTemplate.queryForList("SELECT WORK_DV_CD FROM VECTORX_AUTH_HIST WHERE AUTH_ID = ? ORDER BY AUTH_HIST_ID", String.class, authId))
                .containsExactly("I", "U", "I", "U"); // 등록, 변경, 그룹 가입, 변경
        // 두 번째 변경 이력: 지운 메뉴(D)와 새 메뉴(I)
        assertThat(jdbcTemplate.queryForList("SELECT H.WORK_DV_CD, H.MNU_ID FROM VECTORX_MNU_AUTH_HIST H WHERE H.AUTH_ID = ? AND H.AUTH_HIST_ID = "
                + "(SELECT MIN(AUTH_HIST_ID) FROM VECTORX_AUTH_HIST WHERE AUTH_ID = ? AND WORK_DV_CD = 'U')", authId, authId))
                .extracting(r -> tuple(r.get("WORK_DV_CD"), r.get("MNU_ID"))).containsExactly(tuple("D", "SYS_USR"), tuple("I", "SYS_CD"));
    }

    @Test
    void groupAuthorityAndApprovalAuthority() {
        HttpHeaders h = adminTokens();
        Integer id = addGroup(h, Map.of("authGrpNm", "auth 메뉴", "users", List.of()));

        exchange(HttpMethod.POST, AUTH, h, Map.of("authGrpId", id, "menus", List.of(Map.of("mnuId", "SYS_MNU"))));
        Map<String, Object> authority = body(exchange(HttpMethod.GET, AUTH + "/auth-grp?authGrpId=" + id, h, null));
        assertThat(authority).containsEntry("authTyCd", "01").containsEntry("authGrpId", id);
        assertThat(list(authority.get("menus"))).extracting(m -> m.get("mnuId")).containsExactly("SYS_MNU");
        assertThat(exchange(HttpMethod.GET, AUTH + "/auth-grp?authGrpId=987654", h, null).getBody()).containsEntry("resultCode", "FM21");

        assertThat(exchange(HttpMethod.GET, AUTH + "/has-approval?usrId=admin&targetUsrId=authauth1&usrApvTyCd=07", h, null).getBody())
                .containsEntry("body", true);
        assertThat(exchange(HttpMethod.GET, AUTH + "/has-approval?usrId=admin&targetUsrId=authauth1&usrApvTyCd=99", h, null).getBody())
                .containsEntry("resultCode", "FM16");
    }

    @Test
    void requestableGroupsAndRegisteringUserGroups() {
        HttpHeaders h = adminTokens();
        addUser("authreq1", PWD);
        Integer g1 = addGroup(h, Map.of("authGrpNm", "auth 요청1", "users", List.of()));
        Integer g2 = addGroup(h, Map.of("authGrpNm", "auth 요청2", "users", List.of()));
        Integer unused = addGroup(h, Map.of("authGrpNm", "auth 미사용", "useYn", "N", "users", List.of()));

        assertThat(list(body(exchange(HttpMethod.GET, GROUP + "/requestable?usrId=authreq1", h, null), "body")))
                .extracting(g -> g.get("authGrpId")).contains(g1, g2).doesNotContain(unused);

        assertThat(registerUsers(h, "authreq1", List.of(g1, g2)).getBody()).containsEntry("body", 1);
        assertThat(groupsOf("authreq1")).containsExactly(g1, g2);
        registerUsers(h, "authreq1", List.of(g2));
        assertThat(groupsOf("authreq1")).containsExactly(g2);
        assertThat(jdbcTemplate.queryForList("SELECT WORK_DV_CD FROM VECTORX_AUTH_GRP_USR_HIST WHERE AUTH_GRP_ID = ? AND USR_ID = 'authreq1' "
                + "ORDER BY AUTH_GRP_HIST_ID", String.class, g1)).containsExactly("I", "D");
    }

    @Test
    void approvalStepsAreStoredInOrderAndKeptWhenAnEditLeavesThemOut() {
        HttpHeaders h = adminTokens();
        Integer approver = addGroup(h, Map.of("authGrpNm", "auth 결재", "apvGrpYn", "Y", "users", List.of()));
        Integer id = addGroup(h, Map.of("authGrpNm", "auth 결재대상", "users", List.of(),
                "apvAuthGrps", List.of(Map.of("authGrpId", approver), Map.of("authGrpId", 1))));

        assertThat(approvers(h, id)).containsExactly(approver, 1);
        assertThat(jdbcTemplate.queryForList("SELECT STEP_NO FROM VECTORX_AUTH_GRP_APV_STEP WHERE AUTH_GRP_ID = ? ORDER BY STEP_NO", Integer.class, id))
                .containsExactly(0, 1);

        exchange(HttpMethod.POST, GROUP + "/edit", h, Map.of("authGrpId", id, "authGrpNm", "auth 결재대상", "users", List.of()));
        assertThat(approvers(h, id)).containsExactly(approver, 1);

        exchange(HttpMethod.POST, GROUP + "/edit", h, Map.of("authGrpId", id, "authGrpNm", "auth 결재대상", "users", List.of(),
                "apvAuthGrps", List.of(Map.of("authGrpId", 1))));
        assertThat(approvers(h, id)).containsExactly(1);
    }

    @Test
    void aSecondRequestForTheSameGroupIsRefusedWhileTheFirstWaits() {
        HttpHeaders h = adminTokens();
        addUser("authapv1", PWD);
        Integer id = addGroup(h, Map.of("authGrpNm", "auth 승인", "users", List.of()));
        Integer other = addGroup(h, Map.of("authGrpNm", "auth 승인2", "users", List.of()));

        assertThat(requestGroup(h, id).getBody()).containsEntry("resultCode", "0000");
        assertThat(requestGroup(h, id).getBody()).containsEntry("resultCode", "FM10");
        assertThat(requestGroup(h, other).getBody()).containsEntry("resultCode", "0000");

        assertThat(jdbcTemplate.queryForList("SELECT U.USR_ID FROM VECTORX_AUTH_GRP_APV G JOIN VECTORX_AUTH_GRP_APV_USR U "
                + "ON U.USR_APV_ID = G.USR_APV_ID WHERE G.AUTH_GRP_ID = ?", String.class, id)).containsExactly("authapv1");
    }

    private ResponseEntity<Map> requestGroup(HttpHeaders h, Integer id) {
        return exchange(HttpMethod.POST, "/api/system/user-approval/request", h, Map.of("usrApvTyCd", "07", "reqUsrId", "admin",
                "authGrpApproval", Map.of("authGrpId", id, "authGrpNm", "auth", "delYn", "N", "users", List.of(Map.of("usrId", "authapv1")))));
    }

    private List<Object> approvers(HttpHeaders h, Integer id) {
        return list(body(exchange(HttpMethod.GET, GROUP + "/" + id, h, null)).get("apvAuthGrps")).stream().map(g -> g.get("authGrpId")).toList();
    }

    private ResponseEntity<Map> registerUsers(HttpHeaders h, String usrId, List<Integer> authGrpIds) {
        String ids = URLEncoder.encode(Base64.getEncoder().encodeToString(authGrpIds.toString().replace(" ", "").getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        h.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(URI.create(rest.getRootUri() + GROUP + "/register-users?usrId=" + usrId + "&authGrpIds=" + ids), HttpMethod.POST,
                new HttpEntity<>(null, h), Map.class);
    }

    private List<Integer> groupsOf(String usrId) {
        return jdbcTemplate.queryForList("SELECT AUTH_GRP_ID FROM VECTORX_AUTH_GRP_USR WHERE USR_ID = ? ORDER BY AUTH_GRP_ID", Integer.class, usrId);
    }

    @Test
    void groupWithoutUserListIsAdded() {
        Integer id = addGroup(adminTokens(), Map.of("authGrpNm", "auth 사용자 없음"));

        assertThat(jdbcTemplate.queryForList("SELECT USR_ID FROM VECTORX_AUTH_GRP_USR WHERE AUTH_GRP_ID = ?", id)).isEmpty();
    }

    protected Integer addGroup(HttpHeaders h, Map<String, Object> group) {
        ResponseEntity<Map> res = exchange(HttpMethod.POST, GROUP, h, group);
        assertThat(res.getBody()).containsEntry("resultCode", "0000");
        return (Integer) body(res).get("authGrpId");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object value) {
        return (List<Map<String, Object>>) value;
    }

    static Object body(ResponseEntity<Map> res, String key) {
        return res.getBody().get(key);
    }
}
