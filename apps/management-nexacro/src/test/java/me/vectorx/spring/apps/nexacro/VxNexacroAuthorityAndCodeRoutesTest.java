package me.vectorx.spring.apps.nexacro;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * 권한(/authority), 권한 그룹(/auth-group), 인터페이스 요청 제어(/ifs/req-ctrl), 코드(/code)를 X-API 로
 */
class VxNexacroAuthorityAndCodeRoutesTest extends VxManagementNexacroHttpTest {

    @Test
    void userAuthorityIsSavedReadAndGrantsMenu() throws Exception {
        addUser("nxauth1", "Author!7193x");
        String token = adminToken();

        PlatformData saved = send(token, SYS + "/authority/save", "authority", "{\"usrId\":\"nxauth1\",\"menus\":[{\"mnuId\":\"SYS_USR\","
                + "\"authFncs\":[{\"mnuId\":\"SYS_USR\",\"fncId\":\"SAVE\",\"authYn\":\"Y\"}]}]}");
        assertThat(rows(saved, "authority").get(0)).containsEntry("usrId", "nxauth1");
        assertThat(rows(send(token, SYS + "/authority/user", "usrId", "nxauth1"), "authority")).singleElement()
                .satisfies(a -> assertThat((String) a.get("menus")).contains("\"mnuId\":\"SYS_USR\"").doesNotContain("SYS_MNU"));
        assertThat(variable(send(token, SYS + "/authority/has-approval", "usrId", "admin", "targetUsrId", "nxauth1", "usrApvTyCd", "01"),
                "hasApproval")).isEqualTo("true");

        HttpHeaders headers = new HttpHeaders();
        headers.set("a-token", login("nxauth1", "Author!7193x"));
        assertThat(rest.exchange(SYS + "/menu/accessiable?mnuId=SYS_USR", HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody())
                .containsEntry("body", true);
    }

    @Test
    void groupsAreListedAndOnlyGroupsWithoutChildrenPassTheCheck() throws Exception {
        jdbcTemplate.update("INSERT INTO VECTORX_AUTH_GRP (AUTH_GRP_ID, UPR_AUTH_GRP_ID, AUTH_GRP_NM, AUTH_GRP_STEP_NO) VALUES (9201, NULL, '엑스 상위', 1)");
        jdbcTemplate.update("INSERT INTO VECTORX_AUTH_GRP (AUTH_GRP_ID, UPR_AUTH_GRP_ID, AUTH_GRP_NM, AUTH_GRP_STEP_NO) VALUES (9202, 9201, '엑스 하위', 2)");
        String token = adminToken();

        assertThat(rows(send(token, SYS + "/auth-group/list", "criteria", "{\"uprAuthGrpId\":9201}"), "list"))
                .extracting(g -> g.get("authGrpNm")).containsExactly("엑스 하위");
        assertThat(errorCode(send(token, SYS + "/auth-group/child", "authGrpId", 9202))).isEqualTo(0);
        PlatformData parent = send(token, SYS + "/auth-group/child", "authGrpId", 9201);
        assertThat(errorCode(parent)).isEqualTo(VxXApiUtils.toNexacroErrorCode(VxManagementResponseCodes.CANNOT_DELETE_AUTHORITY_GROUP.getCode()));
        assertThat(variable(parent, "ErrorMsg")).isEqualTo(VxManagementResponseCodes.CANNOT_DELETE_AUTHORITY_GROUP.getMessage());
    }

    @Test
    void requestControlIsAddedFoundEditedAndRemoved() throws Exception {
        String token = adminToken();
        String ctrl = SYS + "/ifs/req-ctrl";
        send(token, ctrl + "/add", "model", "{\"sysCd\":\"NX\",\"title\":\"엑스 제한\",\"urlPtrnVal\":\"/api/**\",\"useYn\":\"Y\","
                + "\"channels\":[{\"chnlCd\":\"WEB\",\"ctrlMin\":1,\"maxReqNum\":5}]}");
        Integer reqCtrlId = (Integer) rows(send(token, ctrl + "/list", "criteria", "{\"sysCd\":\"NX\"}"), "list").get(0).get("reqCtrlId");
        assertThat(variable(send(token, ctrl + "/" + reqCtrlId), "detail")).contains("\"title\":\"엑스 제한\"").contains("\"chnlCd\":\"WEB\",\"ctrlMin\":1,\"maxReqNum\":5");

        send(token, ctrl + "/edit", "model", "{\"reqCtrlId\":" + reqCtrlId + ",\"title\":\"엑스 수정\",\"useYn\":\"N\","
                + "\"channels\":[{\"chnlCd\":\"APP\",\"ctrlMin\":2,\"maxReqNum\":9}]}");
        assertThat(variable(send(token, ctrl + "/" + reqCtrlId), "detail")).contains("\"title\":\"엑스 수정\"", "\"useYn\":\"N\"")
                .contains("\"chnlCd\":\"APP\"").doesNotContain("WEB");
        assertThat(rows(send(token, ctrl + "/list", "criteria", "{\"sysCd\":\"NX\",\"useYn\":\"Y\"}"), "list")).isEmpty();

        send(token, ctrl + "/remove/" + reqCtrlId);
        assertThat(rows(send(token, ctrl + "/list", "criteria", "{\"sysCd\":\"NX\"}"), "list")).isEmpty();
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM VECTORX_IFS_REQ_CTRL_CHNL WHERE REQ_CTRL_ID = ?", Integer.class, reqCtrlId)).isZero();
    }

    @Test
    void codesOfGroupAndOneCode() throws Exception {
        String token = adminToken();

        assertThat(rows(send(token, SYS + "/code/group", "grpCd", "USR_STT_CD"), "list")).extracting(c -> c.get("dtlCd"))
                .containsExactly("01", "02", "03", "04");
        assertThat(rows(send(token, SYS + "/code/detail", "grpCd", "USR_STT_CD", "dtlCd", "04"), "code")).singleElement()
                .satisfies(c -> assertThat(c).containsEntry("cdNm", "잠금").containsEntry("grpNm", "사용자 상태"));
    }
}
