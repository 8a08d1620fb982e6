package me.vectorx.spring.apps.bo;

import static me.vectorx.spring.apps.bo.VxSystemCodeHttpTest.list;
import static me.vectorx.spring.apps.bo.VxSystemCodeHttpTest.result;
import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoCollector;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoStore;
import me.vectorx.spring.management.logging.VxManagementQueryLogWriter;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 인터페이스 관리(/api/system/ifs), 인터페이스 이력(/api/system/ifshist), 쿼리 수행 이력.
 */
@SuppressWarnings("unchecked")
class VxSystemInterfaceHttpTest extends VxManagementBoHttpTest {

    @Autowired
    private VxInterfaceInfoCollector interfaceInfoCollector;

    @Autowired
    private VxInterfaceInfoStore interfaceInfoStore;

    @Test
    void interfaceWithChannelsAndKeysIsAddedEditedAndRemoved() {
        HttpHeaders headers = adminTokens();
        assertThat(result(exchange(HttpMethod.POST, "/api/system/ifs", headers, ifs("TEST_IF_A", List.of("WEB", "APP"), List.of(Map.of("ifKey", "timeout", "ifVal", "30"))))))
                .isEqualTo("0000");

        assertThat(list(exchange(HttpMethod.POST, "/api/system/ifs/list", headers, Map.of("ifId", "TEST_IF_A")))).singleElement()
                .satisfies(i -> assertThat(i).containsEntry("ifNm", "TEST_IF_A 이름").containsEntry("ifDirCd", "IN"));
        Map<String, Object> detail = body(exchange(HttpMethod.POST, "/api/system/ifs/detail", headers, Map.of("ifId", "TEST_IF_A", "ifVer", "1")));
        assertThat((List<Map<String, Object>>) detail.get("channels")).extracting(c -> c.get("chnlCd")).containsExactly("APP", "WEB");
        assertThat((List<Map<String, Object>>) detail.get("keys")).extracting(k -> k.get("ifKey") + "=" + k.get("ifVal")).containsExactly("timeout=30");

        exchange(HttpMethod.PUT, "/api/system/ifs", headers, ifs("TEST_IF_A", List.of("WEB"), List.of()));
        detail = body(exchange(HttpMethod.POST, "/api/system/ifs/detail", headers, Map.of("ifId", "TEST_IF_A", "ifVer", "1")));
        assertThat((List<Map<String, Object>>) detail.get("channels")).extracting(c -> c.get("chnlCd")).containsExactly("WEB");
        assertThat((List<?>) detail.get("keys")).isEmpty();

        assertThat(result(exchange(HttpMethod.POST, "/api/system/ifs/remove", headers, Map.of("ifId", "TEST_IF_A", "ifVer", "1")))).isEqualTo("0000");
        assertThat(result(exchange(HttpMethod.POST, "/api/system/ifs/detail", headers, Map.of("ifId", "TEST_IF_A", "ifVer", "1")))).isEqualTo("FM01");
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM VECTORX_IF_CHNL WHERE IF_ID = 'TEST_IF_A'", Integer.class)).isZero();
    }

    @Test
    void registeredInterfaceGivesItsChannelsAndKeysAndNamesTheCallsToItsUrl() {
        HttpHeaders headers = adminTokens();
        exchange(HttpMethod.POST, "/api/system/ifs", headers, ifs("TEST_IF_B", List.of("WEB", "APP"), List.of(Map.of("ifKey", "timeout", "ifVal", "30"))));

        // 시작할 때처럼 인터페이스 정보를 다시 모은다
        Map<String, VxInterfaceInfo> collected = interfaceInfoCollector.collect();
        VxInterfaceInfo info = collected.get("TEST_IF_B,1");
        assertThat(info.isLimitByChannel()).isTrue();
        assertThat(info.getAllowedChannels()).containsExactlyInAnyOrder("WEB", "APP");
        assertThat(info.getKeys()).containsExactly(Map.entry("timeout", "30"));
        interfaceInfoStore.registerInterfaceInfo(collected);

        exchange(HttpMethod.GET, "/api/system/common/current-date-time", headers, null);

        assertThat(jdbcTemplate.queryForList("SELECT IF_ID FROM VECTORX_IFS_HIST WHERE URL = '/api/system/common/current-date-time'", String.class))
                .contains("TEST_IF_B");
    }

    @Test
    void callsAreInInterfaceHistoryListDetailAndExcel() throws Exception {
        HttpHeaders headers = adminTokens();
        exchange(HttpMethod.POST, "/api/system/code/list", headers, Map.of("grpCd", "TEST_HIST_CD"));

        ResponseEntity<Map> res = exchange(HttpMethod.POST, "/api/system/ifshist/list", headers,
                Map.of("header", Map.of("currentPage", 1, "pageSize", 5)));
        Map<String, Object> top = list(res).get(0);
        assertThat(top).containsEntry("url", "/api/system/code/list").containsEntry("httpMethNm", "POST")
                .containsEntry("succYn", "Y").containsEntry("usrKey", "admin");
        assertThat((Map<String, Object>) res.getBody().get("header")).containsEntry("pageSize", 5);
        assertThat((Integer) ((Map<String, Object>) res.getBody().get("header")).get("totalRecords")).isGreaterThan(1);

        Map<String, Object> detail = body(exchange(HttpMethod.POST, "/api/system/ifshist/detail", headers, Map.of("ifHistId", top.get("ifHistId"))));
        assertThat((String) detail.get("reqMsgCont")).contains("TEST_HIST_CD");
        // 비밀번호가 오가는 로그인은 남기지 않는다
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM VECTORX_IFS_HIST WHERE URL LIKE '/api/authentication/%'", Integer.class)).isZero();

        // 실패한 호출은 실패로, 응답 코드와 함께 남는다
        exchange(HttpMethod.POST, "/api/system/ifshist/detail", headers, Map.of("ifHistId", -1));
        assertThat(list(exchange(HttpMethod.POST, "/api/system/ifshist/list", headers, Map.of("header", Map.of("currentPage", 1, "pageSize", 1)))).get(0))
                .containsEntry("succYn", "N").containsEntry("resCdVal", "FM01");

        String query = "?criteria=" + base64("{}") + "&paginationRequest=" + base64("{\"currentPage\":1,\"pageSize\":10}");
        ResponseEntity<byte[]> excel = rest.exchange("/api/system/ifshist/download/excel" + query, HttpMethod.GET, new HttpEntity<>(headers), byte[].class);
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(excel.getBody()))) {
            assertThat(workbook.getSheetAt(0).getRow(0).getCell(8).getStringCellValue()).isEqualTo("url");
            assertThat(workbook.getSheetAt(0).getRow(1).getCell(8).getStringCellValue()).startsWith("/api/system/ifshist/");
        }
    }

    @Test
    void queryHistoryIsWrittenExceptForManagementMappers() {
        VxManagementQueryLogWriter writer = new VxManagementQueryLogWriter();

        writer.writeLog("test.select", "SELECT /* test */ ?", "SELECT /* test */ 1", 7);

        assertThat(jdbcTemplate.queryForObject("SELECT PROC_MS FROM VECTORX_DBMS_QRY_HIST WHERE EXEC_QRY_CONT = 'SELECT /* test */ 1'", Long.class)).isEqualTo(7);
        assertThat(writer.support("me.vectorx.spring.management.mappers.VxCodeMapper.select")).isFalse();
    }

    private static Map<String, Object> ifs(String ifId, List<String> channels, List<Map<String, String>> keys) {
        return Map.of("ifs", Map.of("ifId", ifId, "ifVer", "1", "ifNm", ifId + " 이름", "url", "/api/system/common/current-date-time",
                "httpMethCd", "GET", "ifTyCd", "RS_JSON", "ifDirCd", "IN", "chnlLmtYn", "Y", "chnlCd", channels, "keys", keys));
    }

    private static String base64(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes());
    }
}
