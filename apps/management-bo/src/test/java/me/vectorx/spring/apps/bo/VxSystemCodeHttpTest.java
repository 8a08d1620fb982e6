package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 공통 코드 관리(/api/system/code): 그룹과 코드 등록, 목록, 수정, 삭제와 그 규칙(상위 코드, 코드 캐시).
 */
class VxSystemCodeHttpTest extends VxManagementBoHttpTest {

    private static final String URL = "/api/system/code";

    @Autowired
    private VxCommonCodeDataMapper commonCodeDataMapper;

    @Test
    void codeGroupWithCodesIsListedEditedAndRemoved() {
        HttpHeaders headers = adminTokens();
        assertThat(result(exchange(HttpMethod.POST, URL, headers, code("TEST_PAY_CD", "01", "카드", null, null)))).isEqualTo("0000");
        assertThat(result(exchange(HttpMethod.POST, URL, headers, code("TEST_PAY_CD", "02", "계좌", null, null)))).isEqualTo("0000");
        assertThat(result(exchange(HttpMethod.POST, URL, headers, code("TEST_PAY_CD", "02", "중복", null, null)))).isEqualTo("FM04");

        assertThat(list(exchange(HttpMethod.POST, URL + "/group/list", headers, Map.of("grpCd", "TEST_PAY")))).singleElement()
                .satisfies(group -> assertThat(group).containsEntry("grpCd", "TEST_PAY_CD").containsEntry("grpNm", "결제 유형"));
        assertThat(list(exchange(HttpMethod.POST, URL + "/group", headers, Map.of("grpCds", List.of("TEST_PAY_CD")))))
                .extracting(c -> c.get("dtlCd")).containsExactly("01", "02");

        exchange(HttpMethod.PUT, URL, headers, code("TEST_PAY_CD", "02", "계좌이체", null, null));
        assertThat(body(exchange(HttpMethod.POST, URL + "/detail", headers, Map.of("grpCd", "TEST_PAY_CD", "dtlCd", "02"))))
                .containsEntry("cdNm", "계좌이체").containsEntry("cdLen", 2);

        exchange(HttpMethod.POST, URL + "/remove", headers, Map.of("grpCd", "TEST_PAY_CD", "dtlCd", "01"));
        assertThat(list(exchange(HttpMethod.POST, URL + "/list", headers, Map.of("grpCd", "TEST_PAY_CD"))))
                .extracting(c -> c.get("dtlCd")).containsExactly("02");
    }

    @Test
    @SuppressWarnings("unchecked")
    void initialDataCarriesNewCodes() {
        HttpHeaders headers = adminTokens();
        exchange(HttpMethod.POST, URL, headers, code("TEST_INIT_CD", "A", "초기", null, null));

        List<Map<String, Object>> codes = (List<Map<String, Object>>) body(exchange(HttpMethod.POST, "/api/initial-data", headers, Map.of())).get("commonCodes");

        assertThat(codes).anySatisfy(c -> assertThat(c).containsEntry("grpCd", "TEST_INIT_CD").containsEntry("cdNm", "초기"));
    }

    @Test
    void codeWithChildrenAndGroupWithCodesCannotBeRemoved() {
        HttpHeaders headers = adminTokens();
        exchange(HttpMethod.POST, URL, headers, code("TEST_UPR_CD", "01", "상위", null, null));
        exchange(HttpMethod.POST, URL, headers, code("TEST_LOW_CD", "A", "하위", "TEST_UPR_CD", "01"));

        assertThat(list(exchange(HttpMethod.POST, URL + "/group/depth", headers, Map.of("uprGrpCd", "TEST_UPR_CD", "uprDtlCd", "01"))))
                .extracting(c -> c.get("grpCd") + ":" + c.get("dtlCd")).containsExactly("TEST_LOW_CD:A");
        assertThat(result(exchange(HttpMethod.POST, URL + "/remove", headers, Map.of("grpCd", "TEST_UPR_CD", "dtlCd", "01")))).isEqualTo("FM24");
        assertThat(result(exchange(HttpMethod.POST, URL + "/remove", headers, Map.of("grpCd", "TEST_LOW_CD", "dtlCd", "*")))).isEqualTo("FM24");

        assertThat(result(exchange(HttpMethod.POST, URL + "/remove", headers, Map.of("grpCd", "TEST_LOW_CD", "dtlCd", "A")))).isEqualTo("0000");
        assertThat(result(exchange(HttpMethod.POST, URL + "/remove", headers, Map.of("grpCd", "TEST_UPR_CD", "dtlCd", "01")))).isEqualTo("0000");
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM VECTORX_CMM_CD WHERE GRP_CD = 'TEST_UPR_CD'", Integer.class)).isZero();
    }

    @Test
    void codeCacheFollowsAddEditAndRemove() {
        HttpHeaders headers = adminTokens();

        exchange(HttpMethod.POST, URL, headers, code("TEST_CACHE_CD", "01", "처음", null, null));
        assertThat(commonCodeDataMapper.map("TEST_CACHE_CD", "01")).hasValueSatisfying(c -> assertThat(c.getCdNm()).isEqualTo("처음"));

        exchange(HttpMethod.POST, URL + "/edit", headers, code("TEST_CACHE_CD", "01", "다음", null, null));
        assertThat(commonCodeDataMapper.map("TEST_CACHE_CD", "01")).hasValueSatisfying(c -> assertThat(c.getCdNm()).isEqualTo("다음"));

        exchange(HttpMethod.DELETE, URL, headers, Map.of("grpCd", "TEST_CACHE_CD", "dtlCd", "01"));
        assertThat(commonCodeDataMapper.map("TEST_CACHE_CD", "01")).isEmpty();
    }

    @Test
    void groupListByTableGivesGroupsNamedAfterItsColumns() {
        List<Map<String, Object>> groups = list(exchange(HttpMethod.POST, URL + "/group/list/table", adminTokens(), Map.of("grpNm", "vectorx_usr")));

        assertThat(groups).extracting(g -> g.get("grpCd")).contains("USR_STT_CD", "USE_DV_CD").doesNotContain("WORK_DV_CD", "AUTH_TY_CD");
    }

    private static Map<String, Object> code(String grpCd, String dtlCd, String cdNm, String uprGrpCd, String uprDtlCd) {
        Map<String, Object> code = new HashMap<>(Map.of("grpCd", grpCd, "grpNm", "결제 유형", "dtlCd", dtlCd, "cdNm", cdNm));
        if (uprGrpCd != null) {
            code.put("uprGrpCd", uprGrpCd);
            code.put("uprDtlCd", uprDtlCd);
        }
        return Map.of("code", code);
    }

    static String result(ResponseEntity<Map> res) {
        return (String) res.getBody().get("resultCode");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(ResponseEntity<Map> res) {
        return (List<Map<String, Object>>) res.getBody().get("body");
    }
}
