package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 즐겨찾기 메뉴(/usermenu)와 사용자, 로그인, 개인정보 접근 이력 조회
 */
class VxUserMenuAndHistoryRoutesTest extends VxManagementBoHttpTest {

    private static final String SYS = "/api/system";

    @Test
    void favouriteMenusAddDefaultEditAndRemove() {
        addUser("menu01", "Favorite!719");
        HttpHeaders headers = tokens(login("menu01", "Favorite!719"));

        assertThat(body(exchange(HttpMethod.POST, SYS + "/usermenu", headers, Map.of("mnuId", "SYS_USR")))).containsEntry("defMnuYn", "Y");
        assertThat(body(exchange(HttpMethod.POST, SYS + "/usermenu", headers, Map.of("mnuId", "SYS_MNU"))))
                .containsEntry("defMnuYn", "N").containsEntry("srtNo", 2);
        exchange(HttpMethod.PUT, SYS + "/usermenu/def", headers, Map.of("mnuId", "SYS_MNU"));
        exchange(HttpMethod.POST, SYS + "/usermenu/edit", headers, Map.of("updates", List.of(Map.of("mnuId", "SYS_USR", "srtNo", 5))));

        assertThat(menus(headers)).containsExactly("SYS_MNU:Y:2", "SYS_USR:N:5");
        exchange(HttpMethod.POST, SYS + "/usermenu/remove", headers, Map.of("mnuId", "SYS_USR"));
        assertThat(menus(headers)).containsExactly("SYS_MNU:Y:2");
    }

    @Test
    void loginHistoryListsChartsCurrentAccessAndCounts() {
        addUser("hist01", "History!7193");
        HttpHeaders first = tokens(login("hist01", "History!7193"));
        tokens(login("hist01", "History!7193"));
        exchange(HttpMethod.POST, "/api/authentication/logout", first, null);
        HttpHeaders admin = adminTokens();

        ResponseEntity<Map> page = exchange(HttpMethod.POST, SYS + "/login-hist/list", admin, Map.of("header", Map.of("currentPage", 1, "pageSize", 1)));
        assertThat(rows(page)).hasSize(1);
        assertThat((Integer) ((Map<String, Object>) page.getBody().get("header")).get("totalRecords")).isGreaterThanOrEqualTo(3);

        assertThat(rows(exchange(HttpMethod.POST, SYS + "/login-hist/current", admin, Map.of())))
                .filteredOn(h -> "hist01".equals(h.get("usrId"))).hasSize(1);
        assertThat(rows(exchange(HttpMethod.POST, SYS + "/login-hist/cnt", admin, Map.of())))
                .filteredOn(h -> "hist01".equals(h.get("usrId"))).extracting(h -> h.get("loginCnt")).containsExactly(2);
        assertThat(rows(exchange(HttpMethod.POST, SYS + "/login-hist/list/chart", admin, Map.of())))
                .extracting(h -> h.get("loginHh")).contains(LocalDateTime.now().getHour());
        assertThat(download(admin, SYS + "/login-hist/list/download?maskYn=N&")).isTrue();
    }

    @Test
    void userHistoryPagesAndDownloads() {
        HttpHeaders admin = adminTokens();
        exchange(HttpMethod.POST, SYS + "/user", admin, Map.of("user", Map.of("usrId", "uhist01", "usrNm", "이력", "pwd", "History!7193")));

        ResponseEntity<Map> page = exchange(HttpMethod.POST, SYS + "/user-hist/list", admin, Map.of("header", Map.of("currentPage", 1, "pageSize", 1)));

        assertThat(rows(page)).hasSize(1);
        assertThat(rows(page).get(0)).containsEntry("pwd", null).containsKey("workDvNm");
        assertThat(rows(exchange(HttpMethod.POST, SYS + "/user-hist/list", admin, Map.of())))
                .filteredOn(h -> "uhist01".equals(h.get("usrId"))).extracting(h -> h.get("workDvNm")).contains("등록");
        assertThat(download(admin, SYS + "/user-hist/list/download?")).isTrue();
    }

    @Test
    void privateInfoAccessIsRecordedForTheCaller() {
        HttpHeaders admin = adminTokens();

        ResponseEntity<Map> added = exchange(HttpMethod.POST, SYS + "/private-info-history", admin,
                Map.of("mnuId", "SYS_USR", "fncId", "PRIVATE", "accRsnDvCd", "01", "accRsnCont", "확인 12"));

        assertThat(added.getBody()).containsEntry("body", 1);
        assertThat(rows(exchange(HttpMethod.GET, SYS + "/private-info-history", admin, null)))
                .filteredOn(h -> "확인 12".equals(h.get("accRsnCont")))
                .singleElement().satisfies(h -> assertThat(h).containsEntry("accUsrId", "admin").containsEntry("accUsrNm", "관리자"));
    }

    private List<String> menus(HttpHeaders headers) {
        return rows(exchange(HttpMethod.POST, SYS + "/usermenu/list", headers, Map.of())).stream()
                .map(m -> m.get("mnuId") + ":" + m.get("defMnuYn") + ":" + m.get("srtNo")).toList();
    }

    /** 조건과 페이징은 GET 이라 Base64 JSON 파라미터로 보낸다 */
    private boolean download(HttpHeaders headers, String url) {
        HttpHeaders tokens = new HttpHeaders();
        tokens.set("a-token", headers.getFirst("a-token"));
        tokens.set("r-token", headers.getFirst("r-token"));
        String criteria = Base64.getEncoder().encodeToString("{}".getBytes());
        String paging = Base64.getEncoder().encodeToString("{\"currentPage\":1,\"pageSize\":10}".getBytes());
        ResponseEntity<byte[]> res = rest.exchange(url + "criteria=" + criteria + "&paginationRequest=" + paging, HttpMethod.GET,
                new HttpEntity<>(tokens), byte[].class);
        // xlsx 는 zip 이다
        return res.getBody() != null && res.getBody().length > 100 && res.getBody()[0] == 'P' && res.getBody()[1] == 'K';
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(ResponseEntity<Map> res) {
        return (List<Map<String, Object>>) res.getBody().get("body");
    }
}
