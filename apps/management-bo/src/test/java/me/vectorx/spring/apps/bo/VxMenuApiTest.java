package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxMenuAuthorityApprovalMapper;
import me.vectorx.spring.management.mappers.VxMenuFunctionAuthorityApprovalMapper;
import me.vectorx.spring.management.models.VxMenuAuthorityApprovalEntity;
import me.vectorx.spring.management.models.VxMenuAuthorityEntity;
import me.vectorx.spring.management.models.VxMenuFunctionAuthorityApprovalEntity;
import me.vectorx.spring.management.services.VxAuthorityService;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 메뉴 관리 API (/api/system/menu) 와 메뉴 권한 변경 이력을 HTTP 로 확인한다.
 * 메뉴 ID 는 채번되므로 각 테스트는 자기가 만든 메뉴의 ID 만 쓴다.
 */
class VxMenuApiTest extends VxManagementBoHttpTest {

    private static final String MENU = "/api/system/menu";

    @Autowired
    private VxAuthorityService authorityService;

    @Test
    void addFindEditGuideAndRemoveMenu() {
        HttpHeaders admin = adminTokens();
        String mnuId = addMenu(admin, "SYS", "메뉴 테스트", "SAVE");

        assertThat(list(admin, Map.of("uprMnuId", "SYS"))).extracting(m -> m.get("mnuId")).contains(mnuId);
        Map<String, Object> menu = body(exchange(HttpMethod.GET, MENU + "/" + mnuId, admin, null));
        assertThat(menu).containsEntry("mnuNm", "메뉴 테스트").containsEntry("mnuStepNo", 2);
        assertThat((List<Map<String, Object>>) menu.get("functions")).extracting(f -> f.get("fncId")).containsExactly("SAVE");

        exchange(HttpMethod.PUT, MENU, admin, Map.of("mnuId", mnuId, "uprMnuId", "SYS", "mnuNm", "메뉴 수정", "mnuTyCd", "02",
                "functions", List.of(Map.of("fncId", "DEL", "fncNm", "삭제"))));
        exchange(HttpMethod.POST, MENU + "/guide", admin, Map.of("mnuId", mnuId, "mnuGuideCont", "<p>도움말</p>"));

        menu = body(exchange(HttpMethod.GET, MENU + "/" + mnuId, admin, null));
        assertThat(menu).containsEntry("mnuNm", "메뉴 수정").containsEntry("mnuGuideCont", "<p>도움말</p>");
        assertThat((List<Map<String, Object>>) menu.get("functions")).extracting(f -> f.get("fncId")).containsExactly("DEL");
        assertThat(body(exchange(HttpMethod.GET, MENU + "/guide/" + mnuId, admin, null))).containsEntry("mnuGuideCont", "<p>도움말</p>");

        assertThat(exchange(HttpMethod.POST, MENU + "/remove", admin, Map.of("mnuId", mnuId)).getBody()).containsEntry("hasError", false);
        assertThat(exchange(HttpMethod.GET, MENU + "/" + mnuId, admin, null).getBody().get("body")).isNull();
        assertThat(list(admin, Map.of("uprMnuId", "SYS"))).extracting(m -> m.get("mnuId")).doesNotContain(mnuId);
    }

    @Test
    void menuTreeRules() {
        HttpHeaders admin = adminTokens();
        String parent = addMenu(admin, "SYS", "상위 메뉴", null);
        String child = addMenu(admin, parent, "하위 메뉴", null);
        assertThat(body(exchange(HttpMethod.GET, MENU + "/" + child, admin, null))).containsEntry("mnuStepNo", 3);

        // 하위 메뉴가 있으면 지울 수 없다
        assertThat(exchange(HttpMethod.DELETE, MENU, admin, Map.of("mnuId", parent)).getBody()).containsEntry("resultCode", "FM30");

        // 최상위로 옮기면 하위 메뉴의 단계도 따라 바뀐다
        exchange(HttpMethod.POST, MENU + "/edit", admin, Map.of("mnuId", parent, "mnuNm", "상위 메뉴", "mnuTyCd", "01", "functions", List.of()));
        assertThat(body(exchange(HttpMethod.GET, MENU + "/" + parent, admin, null))).containsEntry("mnuStepNo", 1);
        assertThat(body(exchange(HttpMethod.GET, MENU + "/" + child, admin, null))).containsEntry("mnuStepNo", 2);

        // 일괄 수정은 넘어온 값만 바꾼다
        exchange(HttpMethod.PUT, MENU + "/batch", admin, Map.of("menus", List.of(Map.of("mnuId", child, "mnuSrtNo", 7, "useYn", "N"))));
        assertThat(list(admin, Map.of("uprMnuId", parent))).singleElement()
                .satisfies(m -> assertThat(m).containsEntry("mnuSrtNo", 7).containsEntry("useYn", "N").containsEntry("mnuNm", "하위 메뉴"));
        assertThat(list(admin, Map.of("uprMnuId", parent, "useYn", "Y"))).isEmpty();
    }

    @Test
    void menuAndFunctionAccessAreLoggedListedAndDownloaded() throws Exception {
        HttpHeaders admin = adminTokens();
        String mnuId = addMenu(admin, "SYS", "접근 이력 메뉴", "SAVE");

        exchange(HttpMethod.POST, MENU + "/access", admin, Map.of("mnuId", mnuId, "mnuUrl", "/system/first"));
        exchange(HttpMethod.POST, MENU + "/access", admin, Map.of("mnuId", mnuId, "mnuUrl", "/system/last"));
        exchange(HttpMethod.POST, MENU + "/access/function", admin, Map.of("mnuId", mnuId, "fncId", "SAVE"));
        assertThat(jdbcTemplate.queryForObject("SELECT USR_ID FROM VECTORX_MNU_FNC_ACC_HIST WHERE MNU_ID = ? AND FNC_ID = 'SAVE'",
                String.class, mnuId)).isEqualTo("admin");

        // 최근 이력부터, 한 쪽에 한 건
        ResponseEntity<Map> page = rest.exchange(criteriaUri(MENU + "/access", "{\"paginationRequest\":{\"currentPage\":1,\"pageSize\":1}}"),
                HttpMethod.GET, new HttpEntity<>(admin), Map.class);
        assertThat((List<Map<String, Object>>) page.getBody().get("body")).singleElement().satisfies(h -> assertThat(h)
                .containsEntry("mnuId", mnuId).containsEntry("mnuUrl", "/system/last").containsEntry("mnuNm", "접근 이력 메뉴").containsEntry("usrNm", "관리자"));
        assertThat((Map<String, Object>) page.getBody().get("header")).containsEntry("currentPage", 1).containsEntry("pageSize", 1);
        assertThat((Integer) ((Map<String, Object>) page.getBody().get("header")).get("totalRecords")).isGreaterThanOrEqualTo(2);

        ResponseEntity<byte[]> excel = rest.exchange(criteriaUri(MENU + "/access/download", "{\"paginationRequest\":{\"currentPage\":1,\"pageSize\":2}}"),
                HttpMethod.GET, new HttpEntity<>(admin), byte[].class);
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(excel.getBody()))) {
            assertThat(workbook.getSheetAt(0).getRow(1).getCell(1).getStringCellValue()).isEqualTo("접근 이력 메뉴");
            assertThat(workbook.getSheetAt(0).getRow(1).getCell(2).getStringCellValue()).isEqualTo("/system/last");
        }
    }

    @Test
    void authorityChangeGrantsMenuAndKeepsHistory() {
        HttpHeaders admin = adminTokens();
        String mnuId = addMenu(admin, "SYS", "권한 메뉴", "SAVE");
        exchange(HttpMethod.PUT, MENU, admin, Map.of("mnuId", mnuId, "uprMnuId", "SYS", "mnuNm", "권한 메뉴", "mnuTyCd", "02",
                "functions", List.of(Map.of("fncId", "SAVE", "fncNm", "저장"), Map.of("fncId", "DEL", "fncNm", "삭제"))));
        addUser("mnuauth1", "Menu!7193ab");
        assertThat(accessible("mnuauth1", "Menu!7193ab", mnuId)).isEqualTo(false);

        grant(admin, mnuId, "SAVE");
        assertThat(accessible("mnuauth1", "Menu!7193ab", mnuId)).isEqualTo(true);
        assertThat((List<Map<String, Object>>) body(exchange(HttpMethod.GET, MENU + "/" + mnuId, admin, null)).get("accessibleUsers"))
                .extracting(u -> u.get("usrId")).containsExactly("mnuauth1");

        // 바꾼 뒤의 이력: 남은 메뉴 U, 빠진 기능 D, 새 기능 I
        grant(admin, mnuId, "DEL");
        Integer authHistId = jdbcTemplate.queryForObject("SELECT MAX(H.AUTH_HIST_ID) FROM VECTORX_MNU_AUTH_HIST H JOIN VECTORX_AUTH A "
                + "ON A.AUTH_ID = H.AUTH_ID WHERE A.USR_ID = 'mnuauth1'", Integer.class);
        assertThat(jdbcTemplate.queryForList("SELECT MNU_ID || ':' || WORK_DV_CD FROM VECTORX_MNU_AUTH_HIST WHERE AUTH_HIST_ID = ?",
                String.class, authHistId)).containsExactly(mnuId + ":U");
        assertThat(jdbcTemplate.queryForList("SELECT FNC_ID || ':' || WORK_DV_CD FROM VECTORX_MNU_FNC_AUTH_HIST WHERE AUTH_HIST_ID = ? ORDER BY FNC_ID",
                String.class, authHistId)).containsExactly("DEL:I", "SAVE:D");
        assertThat(jdbcTemplate.queryForList("SELECT WORK_DV_CD FROM VECTORX_MNU_AUTH_HIST WHERE AUTH_HIST_ID < ? AND MNU_ID = ?",
                String.class, authHistId, mnuId)).containsExactly("I");
    }

    @Test
    void groupMembershipCopiesGroupMenusIntoUserHistory() {
        addUser("mnugrp1", "Group!7193ab");

        int cloned = authorityService.addHistoryForGroupUser(1, "mnugrp1", true);

        Integer authHistId = jdbcTemplate.queryForObject("SELECT MAX(H.AUTH_HIST_ID) FROM VECTORX_AUTH_HIST H WHERE H.USR_ID = 'mnugrp1'", Integer.class);
        List<String> menus = jdbcTemplate.queryForList("SELECT MNU_ID FROM VECTORX_MNU_AUTH_HIST WHERE AUTH_HIST_ID = ? AND WORK_DV_CD = 'I'",
                String.class, authHistId);
        assertThat(menus).containsAll(jdbcTemplate.queryForList("SELECT MNU_ID FROM VECTORX_MNU_AUTH WHERE AUTH_ID = 1", String.class));
        assertThat(cloned).isEqualTo(menus.size() + jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM VECTORX_MNU_FNC_AUTH_HIST WHERE AUTH_HIST_ID = ?", Integer.class, authHistId));
    }

    @Test
    void approvalRowsReadBackAsMenuAuthorities() {
        HttpHeaders admin = adminTokens();
        String mnuId = addMenu(admin, "SYS", "결재 메뉴", "SAVE");
        String removed = addMenu(admin, "SYS", "결재 후 삭제 메뉴", null);
        int usrApvId = 913001;
        for (String id : List.of(mnuId, removed)) {
            VxMapperManager.get(VxMenuAuthorityApprovalMapper.class).insert(VxMenuAuthorityApprovalEntity.builder().usrApvId(usrApvId).mnuId(id).build());
        }
        VxMapperManager.get(VxMenuFunctionAuthorityApprovalMapper.class)
                .insert(VxMenuFunctionAuthorityApprovalEntity.builder().usrApvId(usrApvId).mnuId(mnuId).fncId("SAVE").build());
        exchange(HttpMethod.POST, MENU + "/remove", admin, Map.of("mnuId", removed));

        assertThat(VxMapperManager.get(VxMenuAuthorityApprovalMapper.class).select(usrApvId)).hasSize(2);
        assertThat(VxMapperManager.get(VxMenuAuthorityApprovalMapper.class).selectWithMenu(usrApvId))
                .extracting(VxMenuAuthorityEntity::getMnuId).containsExactly(mnuId);
        assertThat(VxMapperManager.get(VxMenuFunctionAuthorityApprovalMapper.class).selectWithMenu(usrApvId))
                .extracting(f -> f.getFncId() + ":" + f.getAuthYn()).containsExactly("SAVE:Y");
    }

    private String addMenu(HttpHeaders headers, String uprMnuId, String mnuNm, String fncId) {
        List<Map<String, String>> functions = fncId == null ? List.of() : List.of(Map.of("fncId", fncId, "fncNm", fncId));
        Map<String, Object> menu = new HashMap<>(Map.of("mnuNm", mnuNm, "mnuTyCd", "02", "useYn", "Y", "functions", functions));
        menu.put("uprMnuId", uprMnuId);
        return (String) body(exchange(HttpMethod.POST, MENU, headers, menu)).get("mnuId");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(HttpHeaders headers, Map<String, Object> criteria) {
        return (List<Map<String, Object>>) exchange(HttpMethod.POST, MENU + "/list", headers, criteria).getBody().get("body");
    }

    /** 사용자 mnuauth1 의 메뉴 권한을 한 메뉴, 한 기능으로 바꾼다 */
    private void grant(HttpHeaders admin, String mnuId, String fncId) {
        exchange(HttpMethod.POST, "/api/system/authority", admin, Map.of("usrId", "mnuauth1", "menus", List.of(Map.of("mnuId", mnuId,
                "authFncs", List.of(Map.of("mnuId", mnuId, "fncId", fncId, "authYn", "Y"))))));
    }

    private Object accessible(String usrId, String password, String mnuId) {
        return exchange(HttpMethod.GET, MENU + "/accessiable?mnuId=" + mnuId, tokens(login(usrId, password)), null).getBody().get("body");
    }

    private URI criteriaUri(String path, String criteriaJson) {
        String criteria = Base64.getEncoder().encodeToString(criteriaJson.getBytes(StandardCharsets.UTF_8));
        return URI.create(rest.getRootUri() + path + "?criteria=" + URLEncoder.encode(criteria, StandardCharsets.UTF_8));
    }
}
