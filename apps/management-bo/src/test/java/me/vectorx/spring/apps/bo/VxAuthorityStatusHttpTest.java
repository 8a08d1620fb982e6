package me.vectorx.spring.apps.bo;

import static me.vectorx.spring.apps.bo.VxAuthorityHttpTest.list;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.data.store.VxCommonDataStore;
import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.assertj.core.groups.Tuple;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 권한 현황 보고서(/auth-stt)와 엑셀 다운로드를 HTTP 로 확인한다. 사용자 id 는 auth 로 시작한다.
 */
class VxAuthorityStatusHttpTest extends VxManagementBoHttpTest {

    static final String STT = "/api/system/auth-stt/";

    @Autowired
    private VxCommonDataStore commonDataStore;
    @Autowired
    private VxCommonCodeDataMapper commonCodeDataMapper;

    @Test
    void reportsFollowAUserJoiningAndLeavingAGroupWithMenus() {
        HttpHeaders h = adminTokens();
        String from = now();
        addUser("authrep1", "Report!7193x");
        Integer id = addGroup(h, "auth 보고서");
        exchange(HttpMethod.POST, "/api/system/authority", h, Map.of("authGrpId", id, "menus", List.of(Map.of("mnuId", "SYS_USR"))));
        registerUsers(h, "authrep1", "[" + id + "]");

        assertThat(report(h, "current", Map.of())).filteredOn(r -> "authrep1".equals(r.get("usrId")))
                .extracting(r -> tuple(r.get("mnuNm"), r.get("authGrpNm"))).containsExactly(tuple("사용자 관리", "auth 보고서"));
        assertThat(report(h, "period", Map.of("searchSrtDttm", from))).filteredOn(r -> "authrep1".equals(r.get("usrId")))
                .extracting(r -> tuple(r.get("workDvNm"), r.get("mnuNm"), r.get("authYn"))).containsExactly(tuple("등록", "사용자 관리", "Y"));
        assertThat(report(h, "auth", Map.of("searchValue", Map.of("searchSrtDttm", from)))).filteredOn(r -> id.equals(r.get("authGrpId")))
                .extracting(r -> tuple(r.get("workDvNm"), r.get("authTyNm"))).containsExactly(tuple("수정", "권한 그룹"), tuple("등록", "권한 그룹"));
        assertThat(report(h, "grp", Map.of("searchSrtDttm", from))).filteredOn(r -> id.equals(r.get("authGrpId")))
                .extracting(r -> tuple(r.get("workDvCd"), r.get("usrId"))).containsExactly(tuple("I", "authrep1"), tuple("I", null));
        assertThat(report(h, "user", Map.of())).extracting(r -> r.get("usrId")).contains("authrep1");

        registerUsers(h, "authrep1", "[]");
        assertThat(report(h, "current", Map.of())).extracting(r -> r.get("usrId")).doesNotContain("authrep1");
        assertThat(report(h, "period", Map.of("searchSrtDttm", from))).filteredOn(r -> "authrep1".equals(r.get("usrId")))
                .extracting(r -> tuple(r.get("workDvCd"), r.get("authYn"))).containsExactly(tuple("D", "N"), tuple("I", "N"));
        // 끝 일시가 시작보다 앞이면 아무 것도 없다
        assertThat(report(h, "grp", Map.of("searchSrtDttm", from, "searchEndDttm", "2000-01-01"))).isEmpty();
    }

    @Test
    void userReportHasOneRowPerUserWithEveryScopeCode() {
        HttpHeaders h = adminTokens();
        addUser("authscope1", "Scope!7193xy");
        for (String cd : List.of("01", "02", "03")) {
            jdbcTemplate.update("INSERT INTO VECTORX_CMM_CD (GRP_CD, DTL_CD, CD_NM, USE_YN) VALUES ('AUTH_SCOP_CD', ?, ?, 'Y')", cd, "범위" + cd);
        }
        commonDataStore.reload(commonCodeDataMapper);
        for (String scope : List.of("01", "02")) {
            jdbcTemplate.update("INSERT INTO VECTORX_MNU (MNU_ID, MNU_NM, SYS_CD, AUTH_SCOP_CD, USE_YN, DEL_YN) VALUES (?, ?, 'AUTH', ?, 'Y', 'N')",
                    "AUTH_M" + scope, "auth 메뉴" + scope, scope);
        }
        exchange(HttpMethod.POST, "/api/system/authority", h, Map.of("usrId", "authscope1", "menus", List.of(Map.of("mnuId", "AUTH_M01"), Map.of("mnuId", "AUTH_M02"))));

        List<Map<String, Object>> rows = report(h, "user", Map.of("sysCd", "AUTH"));

        assertThat(rows).extracting(r -> r.get("usrId")).containsExactly("authscope1");
        assertThat((Map<String, Object>) rows.get(0).get("scopeAuthMap")).containsExactlyInAnyOrderEntriesOf(Map.of("01", true, "02", true, "03", false));
    }

    @Test
    void downloadsAreWorkbooksHoldingTheReportRows() throws IOException {
        HttpHeaders h = adminTokens();
        String from = now();
        addUser("authdown1", "Down!7193xyz");
        Integer id = addGroup(h, "auth 다운로드");
        exchange(HttpMethod.POST, "/api/system/authority", h, Map.of("authGrpId", id, "menus", List.of(Map.of("mnuId", "SYS_CD"))));
        registerUsers(h, "authdown1", "[" + id + "]");
        Map<String, Object> criteria = Map.of("searchSrtDttm", from);

        // 보고서마다 엑셀 열 두 개와 목록의 속성을 맞춰 본다
        Map<String, List<String>> keys = Map.of("grp", List.of("authGrpId", "usrId"), "auth", List.of("authId", "usrId"),
                "current", List.of("usrId", "mnuNm"), "period", List.of("usrId", "mnuNm"));
        Map<String, int[]> columns = Map.of("grp", new int[] {2, 4}, "auth", new int[] {2, 4}, "current", new int[] {0, 4}, "period", new int[] {0, 2});
        for (String name : keys.keySet()) {
            List<List<String>> expected = new ArrayList<>();
            for (Map<String, Object> r : report(h, name, criteria)) {
                expected.add(keys.get(name).stream().map(k -> r.get(k) == null ? "" : String.valueOf(r.get(k))).toList());
            }
            ResponseEntity<byte[]> res = rest.exchange(URI.create(rest.getRootUri() + STT + name + "/download?criteria=" + b64("{\"searchSrtDttm\":\"" + from + "\"}")),
                    HttpMethod.GET, new HttpEntity<>(h), byte[].class);
            assertThat(res.getHeaders().getContentType().toString()).isEqualTo("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

            List<List<String>> actual = new ArrayList<>();
            try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(res.getBody()))) {
                Sheet sheet = workbook.getSheetAt(0);
                for (Row row : sheet) {
                    if (row.getRowNum() > 0) {
                        actual.add(List.of(cell(row, columns.get(name)[0]), cell(row, columns.get(name)[1])));
                    }
                }
            }
            assertThat(actual).as(name).isNotEmpty().isEqualTo(expected);
        }
    }

    @Test
    void aDownloadThatFailsIsAnsweredWithAnError() {
        // 조회 조건 없이 받으면 만들 수 없으므로, 빈 성공 응답이 아니라 오류가 온다
        ResponseEntity<byte[]> res = rest.exchange(URI.create(rest.getRootUri() + STT + "grp/download"),
                HttpMethod.GET, new HttpEntity<>(adminTokens()), byte[].class);

        assertThat(res.getStatusCode().is2xxSuccessful()).isFalse();
    }

    @Test
    void reportsPageThroughTheApiHeader() {
        HttpHeaders h = adminTokens();
        List<Map<String, Object>> all = report(h, "current", Map.of());

        List<Map<String, Object>> page = list(exchange(HttpMethod.POST, STT + "current", h,
                Map.of("header", Map.of("currentPage", 2, "pageSize", 2))).getBody().get("body"));

        assertThat(all).hasSizeGreaterThan(3);
        assertThat(page).extracting(r -> tuple(r.get("usrId"), r.get("mnuNm")))
                .containsExactly(all.subList(2, 4).stream().map(r -> tuple(r.get("usrId"), r.get("mnuNm"))).toArray(Tuple[]::new));
    }

    private List<Map<String, Object>> report(HttpHeaders h, String name, Map<String, Object> criteria) {
        ResponseEntity<Map> res = exchange(HttpMethod.POST, STT + name, h, criteria);
        assertThat(res.getBody()).as(name).containsEntry("resultCode", "0000");
        return list(res.getBody().get("body"));
    }

    private Integer addGroup(HttpHeaders h, String name) {
        return (Integer) body(exchange(HttpMethod.POST, "/api/system/auth-group", h, Map.of("authGrpNm", name, "users", List.of()))).get("authGrpId");
    }

    private void registerUsers(HttpHeaders h, String usrId, String authGrpIds) {
        rest.exchange(URI.create(rest.getRootUri() + "/api/system/auth-group/register-users?usrId=" + usrId + "&authGrpIds=" + b64(authGrpIds)),
                HttpMethod.POST, new HttpEntity<>(h), Map.class);
    }

    private static String b64(String json) {
        return URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private static String cell(Row row, int index) {
        return row.getCell(index) == null ? "" : new DataFormatter().formatCellValue(row.getCell(index));
    }

    private static String now() {
        return LocalDateTime.now().minusSeconds(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
