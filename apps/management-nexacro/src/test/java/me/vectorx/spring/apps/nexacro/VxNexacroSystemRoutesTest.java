package me.vectorx.spring.apps.nexacro;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;

import org.junit.jupiter.api.Test;

/**
 * 애플리케이션 상태 공지(/appstt), 인터페이스(/ifs)와 인터페이스 이력(/ifs/history/list, /ifs/detail/{id})을 X-API 로
 */
class VxNexacroSystemRoutesTest extends VxManagementNexacroHttpTest {

    @Test
    void noticeIsAddedListedEditedAndRemoved() throws Exception {
        String token = adminToken();
        String appstt = SYS + "/appstt";
        JsonNode added = json(variable(send(token, appstt + "/add", "appStt", notice(null, "긴급 점검", "SYS_USR")), "appStt"));
        int id = added.get("appSttId").asInt();
        assertThat(added.get("menus").findValuesAsText("mnuId")).containsExactly("SYS_USR");
        assertThat(rows(send(token, appstt + "/list", "criteria", "{}"), "list")).extracting(a -> a.get("appSttId")).contains(id);

        assertThat(json(variable(send(token, appstt + "/edit", "appStt", notice(id, "정기 점검", "SYS_CD")), "appStt")).get("title").asText())
                .isEqualTo("정기 점검");
        assertThat(rows(send(token, appstt + "/detail", "appSttId", id), "detail")).singleElement().satisfies(a -> {
            assertThat(a).containsEntry("title", "정기 점검").containsEntry("sysCd", "NXA");
            assertThat(json((String) a.get("menus")).findValuesAsText("mnuId")).containsExactly("SYS_CD");
        });

        assertThat(json(variable(send(token, appstt + "/remove", "appSttId", id), "appStt")).get("appSttId").asInt()).isEqualTo(id);
        assertThat(rows(send(token, appstt + "/list", "criteria", "{}"), "list")).extracting(a -> a.get("appSttId")).doesNotContain(id);
    }

    @Test
    void interfaceIsAddedFoundEditedRemovedAndCallsAreInHistory() throws Exception {
        String token = adminToken();
        String ifs = SYS + "/ifs";
        String key = "{\"ifId\":\"NX_IF\",\"ifVer\":\"1\"}";
        send(token, ifs + "/add", "ifs", iface("엑스 연동", "\"WEB\",\"APP\""));
        assertThat(rows(send(token, ifs + "/list", "criteria", "{\"ifId\":\"NX_IF\"}"), "ifs")).extracting(i -> i.get("ifNm")).containsExactly("엑스 연동");
        JsonNode detail = json(variable(send(token, ifs + "/detail", "criteria", key), "ifInfo"));
        assertThat(detail.get("channels").findValuesAsText("chnlCd")).containsExactly("APP", "WEB");
        assertThat(detail.get("keys").findValuesAsText("ifVal")).containsExactly("30");

        send(token, ifs + "/edit", "ifs", iface("고친 연동", "\"WEB\""));
        PlatformData edited = send(token, ifs + "/detail", "criteria", key);
        assertThat(rows(edited, "ifs").get(0)).containsEntry("ifNm", "고친 연동");
        assertThat(json(variable(edited, "ifInfo")).get("channels").findValuesAsText("chnlCd")).containsExactly("WEB");

        send(token, ifs + "/remove", "criteria", key);
        PlatformData removed = send(token, ifs + "/detail", "criteria", key);
        assertThat(errorCode(removed)).isEqualTo(0);
        assertThat(rows(removed, "ifs")).isEmpty();

        // 백오피스 호출은 인터페이스 이력에 요청 본문과 함께 남는다
        Object histId = rows(send(token, ifs + "/history/list", "pagination", "{\"currentPage\":1,\"pageSize\":50}", "criteria", "{}"), "list")
                .stream().filter(h -> (ifs + "/edit").equals(h.get("url"))).findFirst().orElseThrow().get("ifHistId");
        JsonNode history = json(variable(send(token, ifs + "/detail/" + histId), "ifs"));
        assertThat(history.get("usrKey").asText()).isEqualTo("admin");
        assertThat(history.get("reqMsgCont").asText()).contains("고친 연동");
    }

    private static String notice(Integer appSttId, String title, String mnuId) {
        return "{" + (appSttId == null ? "" : "\"appSttId\":" + appSttId + ",") + "\"sysCd\":\"NXA\",\"title\":\"" + title + "\",\"sttTyCd\":\"PM\","
                + "\"aplySrtDttm\":\"2020-01-01T00:00:00\",\"aplyEndDttm\":\"2099-01-01T00:00:00\",\"useYn\":\"Y\",\"expsMsg\":\"점검 중입니다.\","
                + "\"menus\":[{\"mnuId\":\"" + mnuId + "\"}]}";
    }

    private static String iface(String ifNm, String channels) {
        return "{\"ifId\":\"NX_IF\",\"ifVer\":\"1\",\"ifNm\":\"" + ifNm + "\",\"url\":\"/api/nx\",\"httpMethCd\":\"GET\",\"ifTyCd\":\"RS_JSON\","
                + "\"ifDirCd\":\"IN\",\"chnlLmtYn\":\"Y\",\"chnlCd\":[" + channels + "],\"keys\":[{\"ifKey\":\"timeout\",\"ifVal\":\"30\"}]}";
    }
}
