package me.vectorx.spring.apps.nexacro;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * 메뉴 관리(/api/system/menu)를 X-API 로: 로그인 뒤 메뉴 목록, 등록부터 삭제까지, 오류 응답
 */
class VxNexacroMenuRoutesTest extends VxManagementNexacroHttpTest {

    private static final String MENU = SYS + "/menu";

    @Test
    void signedInClientGetsMenuList() throws Exception {
        PlatformData answer = send(adminToken(), MENU + "/list", "criteria", "{\"uprMnuId\":\"SYS\"}");

        assertThat(errorCode(answer)).isEqualTo(0);
        assertThat(rows(answer, "list")).extracting(m -> m.get("mnuId")).contains("SYS_USR", "SYS_AUTH", "SYS_MNU", "SYS_CD").doesNotContain("SYS");
        assertThat(rows(answer, "list")).filteredOn(m -> "SYS_USR".equals(m.get("mnuId"))).singleElement()
                .satisfies(m -> assertThat(m).containsEntry("mnuNm", "사용자 관리").containsEntry("mnuStepNo", 2));
    }

    @Test
    void missingVariableAndServiceRefusalComeBackAsErrorCodeAndMessage() throws Exception {
        String token = adminToken();

        PlatformData missing = send(token, MENU + "/list");
        assertThat(errorCode(missing)).isEqualTo(VxXApiUtils.toNexacroErrorCode(VxCoreResponseCodes.UNKNOWN_ERROR.getCode()));
        assertThat(variable(missing, "ErrorMsg")).contains("'criteria'");
        assertThat(missing.getDataSets()).isEmpty();

        // 하위 메뉴가 있는 메뉴는 지울 수 없다
        PlatformData refused = send(token, MENU + "/remove", "mnuId", "SYS");
        assertThat(errorCode(refused)).isEqualTo(VxXApiUtils.toNexacroErrorCode(VxManagementResponseCodes.CANNOT_DELETE_MENU.getCode()));
        assertThat(variable(refused, "ErrorMsg")).isEqualTo(VxManagementResponseCodes.CANNOT_DELETE_MENU.getMessage());
    }

    @Test
    void addFindEditGuideBatchAccessAndRemoveMenu() throws Exception {
        String token = adminToken();
        PlatformData added = send(token, MENU + "/add", "menu",
                "{\"uprMnuId\":\"SYS\",\"mnuNm\":\"엑스 메뉴\",\"mnuTyCd\":\"02\",\"useYn\":\"Y\",\"functions\":[{\"fncId\":\"SAVE\",\"fncNm\":\"저장\"}]}");
        String mnuId = (String) rows(added, "menu").get(0).get("mnuId");

        PlatformData menu = send(token, MENU + "/" + mnuId);
        assertThat(rows(menu, "menu")).singleElement().satisfies(m -> assertThat(m).containsEntry("mnuNm", "엑스 메뉴").containsEntry("mnuStepNo", 2));
        assertThat(rows(menu, "functions")).extracting(f -> f.get("fncId")).containsExactly("SAVE");

        send(token, MENU + "/edit", "menu", "{\"mnuId\":\"" + mnuId + "\",\"uprMnuId\":\"SYS\",\"mnuNm\":\"엑스 수정\",\"mnuTyCd\":\"02\","
                + "\"functions\":[{\"fncId\":\"DEL\",\"fncNm\":\"삭제\"}]}");
        send(token, MENU + "/guide", "menu", "{\"mnuId\":\"" + mnuId + "\",\"mnuGuideCont\":\"도움말\"}");
        assertThat(variable(get(token, MENU + "/guide/" + mnuId), "menu")).contains("\"mnuGuideCont\":\"도움말\"");

        DataSet menus = new DataSet("menus");
        menus.addColumn("mnuId", DataTypes.STRING, 32);
        menus.addColumn("mnuSrtNo", DataTypes.INT, 4);
        menus.set(menus.newRow(), "mnuId", mnuId);
        menus.set(0, "mnuSrtNo", 9);
        assertThat(errorCode(send(token, MENU + "/batch", List.of(menus)))).isEqualTo(0);
        menu = send(token, MENU + "/" + mnuId);
        assertThat(rows(menu, "menu").get(0)).containsEntry("mnuNm", "엑스 수정").containsEntry("mnuSrtNo", 9);
        assertThat(rows(menu, "functions")).extracting(f -> f.get("fncId")).containsExactly("DEL");

        send(token, MENU + "/access", "history", "{\"mnuId\":\"" + mnuId + "\",\"mnuUrl\":\"/system/x\"}");
        assertThat(jdbcTemplate.queryForList("SELECT MNU_URL FROM VECTORX_MNU_ACC_HIST WHERE MNU_ID = ? AND USR_ID = 'admin'", String.class, mnuId))
                .containsExactly("/system/x");
        HttpHeaders headers = new HttpHeaders();
        headers.set("a-token", token);
        assertThat(rest.exchange(MENU + "/accessiable?mnuId=" + mnuId, HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody())
                .containsEntry("body", false);

        assertThat(errorCode(send(token, MENU + "/remove", "mnuId", mnuId))).isEqualTo(0);
        assertThat(rows(send(token, MENU + "/list", "criteria", "{\"uprMnuId\":\"SYS\"}"), "list")).extracting(m -> m.get("mnuId")).doesNotContain(mnuId);
    }
}
