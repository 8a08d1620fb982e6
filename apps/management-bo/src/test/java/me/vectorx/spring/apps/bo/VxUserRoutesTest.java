package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import me.vectorx.spring.management.properties.VxManagementBoProperties;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 사용자 관리(/api/system/user): 등록부터 삭제까지, 등록 규칙, 비밀번호 확인 뒤의 개인정보, 목록 마스킹
 */
class VxUserRoutesTest extends VxManagementBoHttpTest {

    private static final String USER = "/api/system/user";

    @Autowired
    private VxManagementBoProperties boProperties;

    @Test
    void addFindEditReadAndRemoveUser() {
        HttpHeaders admin = adminTokens();

        ResponseEntity<Map> added = exchange(HttpMethod.POST, USER, admin,
                Map.of("user", Map.of("usrId", "walk01", "usrNm", "걷는이", "email", "walk01@example.com", "pwd", "Walk!ng7193x")));
        assertThat(added.getBody()).containsEntry("resultCode", "0000");
        assertThat(list(exchange(HttpMethod.POST, USER + "/group", admin, Map.of()))).extracting(u -> u.get("usrId")).contains("walk01");

        exchange(HttpMethod.POST, USER + "/edit", admin, Map.of("user", Map.of("usrId", "walk01", "usrNm", "고친이", "deptNm", "개발")));
        Map<String, Object> detail = body(exchange(HttpMethod.POST, USER + "/detail", admin, Map.of("usrId", "walk01")));
        assertThat(detail).containsEntry("usrNm", "고친이").containsEntry("deptNm", "개발").containsEntry("usrSttCd", "01").containsEntry("pwd", null);
        assertThat(body(login("walk01", "Walk!ng7193x"))).containsEntry("resCd", "0000");

        assertThat(exchange(HttpMethod.POST, USER + "/remove", admin, Map.of("usrId", "walk01")).getBody()).containsEntry("resultCode", "0000");
        // 삭제할 수 없는 설정(is-removable-user false)이므로 탈퇴 상태로 남고 로그인되지 않는다
        assertThat(body(exchange(HttpMethod.POST, USER + "/detail", admin, Map.of("usrId", "walk01")))).containsEntry("usrSttCd", "02");
        assertThat(body(login("walk01", "Walk!ng7193x")).get("resCd")).isNotEqualTo("0000");
        assertThat(jdbcTemplate.queryForList("SELECT WORK_DV_CD FROM VECTORX_USR_HIST WHERE USR_ID = 'walk01'", String.class)).contains("I", "U");
    }

    @Test
    void duplicateIdAndWeakPasswordAreRefusedWithoutRows() {
        HttpHeaders admin = adminTokens();

        ResponseEntity<Map> duplicate = exchange(HttpMethod.POST, USER, admin, Map.of("user", Map.of("usrId", "admin", "pwd", "Walk!ng7193x")));
        ResponseEntity<Map> weak = exchange(HttpMethod.POST, USER, admin, Map.of("user", Map.of("usrId", "weak01", "pwd", "short1")));

        assertThat(duplicate.getBody()).containsEntry("resultCode", "FM04");
        assertThat(weak.getBody()).containsEntry("resultCode", "FS1C");
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM VECTORX_USR WHERE USR_ID = 'weak01'", Integer.class)).isZero();
    }

    @Test
    void privateInfoNeedsPasswordCheckForEachUpdate() {
        addUser("priv01", "Private!7193");
        HttpHeaders headers = tokens(login("priv01", "Private!7193"));
        Map<String, Object> update = Map.of("user", Map.of("usrId", "someone", "usrNm", "새이름", "email", "priv01@example.com"));

        assertThat(exchange(HttpMethod.POST, USER + "/detail/private", headers, Map.of("usrId", "priv01")).getBody()).containsEntry("resultCode", "FS0B");
        assertThat(call(headers, USER + "/check-password", Map.of("pwd", "Wrong!7193x")).getBody()).containsEntry("body", false);
        assertThat(call(headers, USER + "/update", update).getBody()).containsEntry("resultCode", "FS0B");

        assertThat(call(headers, USER + "/check-password", Map.of("pwd", "Private!7193")).getBody()).containsEntry("body", true);
        assertThat(body(call(headers, USER + "/detail/private", Map.of("usrId", "admin")))).containsEntry("usrId", "priv01");
        assertThat(call(headers, USER + "/update", update).getBody()).containsEntry("resultCode", "0000");
        // 수정은 본인 행에만, 그 뒤에는 다시 확인해야 한다
        assertThat(jdbcTemplate.queryForObject("SELECT USR_NM FROM VECTORX_USR WHERE USR_ID = 'priv01'", String.class)).isEqualTo("새이름");
        assertThat(call(headers, USER + "/update", update).getBody()).containsEntry("resultCode", "FS0B");
    }

    @Test
    void listIsMaskedOnPersonalInfoSystem() {
        HttpHeaders admin = adminTokens();
        exchange(HttpMethod.POST, USER, admin, Map.of("user", Map.of("usrId", "mask01", "usrNm", "홍길동", "email", "mask01@example.com", "pwd", "Masked!7193x")));
        List<Map<String, Object>> plain = list(exchange(HttpMethod.POST, USER + "/group", admin, Map.of()));

        boProperties.getApp().setIsPersonalInfoSystem(true);
        List<Map<String, Object>> masked;
        try {
            masked = list(exchange(HttpMethod.POST, USER + "/group", admin, Map.of()));
        } finally {
            boProperties.getApp().setIsPersonalInfoSystem(false);
        }

        assertThat(plain).extracting(u -> u.get("usrNm")).contains("홍길동");
        assertThat(masked).hasSameSizeAs(plain);
        assertThat(masked).extracting(u -> u.get("usrId")).doesNotContain("mask01");
        assertThat(masked).extracting(u -> u.get("usrNm")).doesNotContain("홍길동");
        assertThat(masked).extracting(u -> u.get("email")).doesNotContain("mask01@example.com");
    }

    @Test
    void usersWithoutGroupAreListedWithoutPassword() {
        addUser("nogrp01", "NoGroup!7193x");

        List<Map<String, Object>> users = list(exchange(HttpMethod.POST, USER + "/group", adminTokens(), Map.of("showAuthNoneGrp", true)));

        assertThat(users).filteredOn(u -> "nogrp01".equals(u.get("usrId"))).singleElement().satisfies(u -> assertThat(u).containsEntry("pwd", null));
    }

    /** 응답이 새 토큰(인증 정보 변경)을 주면 다음 요청에 쓴다 */
    private ResponseEntity<Map> call(HttpHeaders headers, String url, Object body) {
        ResponseEntity<Map> res = exchange(HttpMethod.POST, url, headers, body);
        if (res.getHeaders().getFirst("a-token") != null) {
            headers.set("a-token", res.getHeaders().getFirst("a-token"));
        }
        return res;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(ResponseEntity<Map> res) {
        return (List<Map<String, Object>>) res.getBody().get("body");
    }
}
