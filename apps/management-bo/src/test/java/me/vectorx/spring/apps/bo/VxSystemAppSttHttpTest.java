package me.vectorx.spring.apps.bo;

import static me.vectorx.spring.apps.bo.VxSystemCodeHttpTest.list;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.management.models.VxAppSttEntity;
import me.vectorx.spring.management.services.VxAppSttService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * 애플리케이션 상태 공지(/api/system/appstt)와 적용 메뉴, 지금 적용 중인 공지 조회.
 */
@SuppressWarnings("unchecked")
class VxSystemAppSttHttpTest extends VxManagementBoHttpTest {

    @Autowired
    private VxAppSttService appSttService;

    @Test
    void noticeWithMenusIsAddedEditedAndRemoved() {
        HttpHeaders headers = adminTokens();
        Map<String, Object> added = body(exchange(HttpMethod.POST, "/api/system/appstt", headers,
                notice(null, "TEST_A", "정기 점검", "2020-01-01T00:00:00", "2099-01-01T00:00:00", "Y", List.of("SYS_USR", "SYS_CD"))));
        Integer appSttId = (Integer) added.get("appSttId");

        assertThat(list(exchange(HttpMethod.POST, "/api/system/appstt/list", headers, Map.of()))).extracting(a -> a.get("appSttId")).contains(appSttId);
        Map<String, Object> detail = body(exchange(HttpMethod.POST, "/api/system/appstt/detail", headers, Map.of("appSttId", appSttId)));
        assertThat((List<Map<String, Object>>) detail.get("menus")).extracting(m -> m.get("appSttId") + ":" + m.get("mnuId"))
                .containsExactly(appSttId + ":SYS_CD", appSttId + ":SYS_USR");

        exchange(HttpMethod.PUT, "/api/system/appstt", headers,
                notice(appSttId, "TEST_A", "긴급 점검", "2020-01-01T00:00:00", "2099-01-01T00:00:00", "Y", List.of("SYS_AUTH")));
        detail = body(exchange(HttpMethod.POST, "/api/system/appstt/detail", headers, Map.of("appSttId", appSttId)));
        assertThat(detail).containsEntry("title", "긴급 점검");
        assertThat((List<Map<String, Object>>) detail.get("menus")).extracting(m -> m.get("mnuId")).containsExactly("SYS_AUTH");

        exchange(HttpMethod.POST, "/api/system/appstt/remove", headers, Map.of("appSttId", appSttId));
        assertThat(VxSystemCodeHttpTest.result(exchange(HttpMethod.POST, "/api/system/appstt/remove", headers, Map.of("appSttId", appSttId)))).isEqualTo("FM01");
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM VECTORX_APP_STT_MNU WHERE APP_STT_ID = ?", Integer.class, appSttId)).isZero();
    }

    @Test
    void noticeCheckFindsOnlyTheNoticeInForceForTheSystem() {
        HttpHeaders headers = adminTokens();
        exchange(HttpMethod.POST, "/api/system/appstt", headers, notice(null, "TEST_B", "지난 점검", "2000-01-01T00:00:00", "2000-01-02T00:00:00", "Y", List.of()));
        Integer current = (Integer) body(exchange(HttpMethod.POST, "/api/system/appstt", headers,
                notice(null, "TEST_B", "지금 점검", "2020-01-01T00:00:00", "2099-01-01T00:00:00", "Y", List.of()))).get("appSttId");

        assertThat(appSttService.getAppPmSttApi(VxAppSttEntity.builder().sysCd("TEST_B").build()).getAppSttId()).isEqualTo(current);
        assertThat(appSttService.getAppPmSttApi(VxAppSttEntity.builder().sysCd("TEST_NONE").build())).isNull();

        exchange(HttpMethod.PUT, "/api/system/appstt", headers, notice(current, "TEST_B", "지금 점검", "2020-01-01T00:00:00", "2099-01-01T00:00:00", "N", List.of()));
        assertThat(appSttService.getAppPmSttApi(VxAppSttEntity.builder().sysCd("TEST_B").build())).isNull();
    }

    private static Map<String, Object> notice(Integer appSttId, String sysCd, String title, String from, String to, String useYn, List<String> menus) {
        Map<String, Object> appStt = new HashMap<>(Map.of("sysCd", sysCd, "title", title, "sttTyCd", "PM", "aplySrtDttm", from,
                "aplyEndDttm", to, "useYn", useYn, "expsMsg", title + " 중입니다.", "menus", menus.stream().map(m -> Map.of("mnuId", m)).toList()));
        if (appSttId != null) {
            appStt.put("appSttId", appSttId);
        }
        return Map.of("appStt", appStt);
    }
}
