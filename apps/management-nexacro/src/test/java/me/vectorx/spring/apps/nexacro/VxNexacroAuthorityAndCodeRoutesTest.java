package me.vectorx.spring.apps.nexacro;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * 권한(/authority), 권한 그룹(/auth-group), 권한 현황(/auth-stt), 인터페이스 요청 제어(/ifs/req-ctrl), 코드(/code)를 X-API 로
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

    @Test
    void codesAreAddedFoundByGroupAndParentEditedAndRemoved() throws Exception {
        String token = adminToken();
        String code = SYS + "/code";
        send(token, code + "/add", List.of(dataSet("code", "grpCd", "NX_PAY_CD", "grpNm", "결제 유형", "dtlCd", "01", "cdNm", "카드")));
        send(token, code + "/add", List.of(dataSet("code", "grpCd", "NX_CARD_CD", "grpNm", "카드 종류", "dtlCd", "A", "cdNm", "체크",
                "uprGrpCd", "NX_PAY_CD", "uprDtlCd", "01")));

        assertThat(rows(send(token, code + "/group/list", "grpNm", "결제"), "groupList")).extracting(g -> g.get("grpCd")).containsExactly("NX_PAY_CD");
        assertThat(rows(send(token, code + "/group/depth", "uprGrpCd", "NX_PAY_CD", "uprDtlCd", "01"), "list"))
                .extracting(c -> c.get("grpCd") + ":" + c.get("dtlCd") + ":" + c.get("cdNm")).containsExactly("NX_CARD_CD:A:체크");
        send(token, code + "/edit", List.of(dataSet("code", "grpCd", "NX_PAY_CD", "grpNm", "결제 유형", "dtlCd", "01", "cdNm", "신용카드")));
        assertThat(rows(send(token, code + "/detail", "grpCd", "NX_PAY_CD", "dtlCd", "01"), "code").get(0)).containsEntry("cdNm", "신용카드");

        assertThat(errorCode(send(token, code + "/remove", "grpCd", "NX_CARD_CD", "dtlCd", "A"))).isEqualTo(0);
        assertThat(errorCode(send(token, code + "/remove", "grpCd", "NX_PAY_CD", "dtlCd", "01"))).isEqualTo(0);
        assertThat(rows(send(token, code + "/group/list", "grpNm", "결제"), "groupList")).isEmpty();
    }

    @Test
    void groupWithUsersAndMenusIsReportedInAuthorityStatusAndRemoved() throws Exception {
        addUser("nxgrp1", "Group!7193xy");
        String token = adminToken();
        String group = SYS + "/auth-group";
        String from = LocalDateTime.now().minusSeconds(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        Integer id = (Integer) rows(send(token, group + "/add", "group", "{\"authGrpNm\":\"엑스 그룹\",\"users\":[{\"usrId\":\"nxgrp1\"}]}"),
                "authorityGroup").get(0).get("authGrpId");
        send(token, SYS + "/authority/save", "authority", "{\"authGrpId\":" + id + ",\"menus\":[{\"mnuId\":\"SYS_MNU\"}]}");
        PlatformData found = send(token, group + "/" + id);
        assertThat(rows(found, "authorityGroup").get(0)).containsEntry("authGrpNm", "엑스 그룹").containsEntry("useYn", "Y");
        assertThat(rows(found, "users")).extracting(u -> u.get("usrId")).containsExactly("nxgrp1");

        send(token, group + "/edit", "group", "{\"authGrpId\":" + id + ",\"authGrpNm\":\"엑스 그룹2\",\"users\":[]}");
        assertThat(rows(send(token, group + "/" + id), "users")).isEmpty();
        assertThat(variable(send(token, group + "/register-users", "usrId", "nxgrp1", "authGrpIds", "[" + id + "]"), "result")).isEqualTo("1");
        assertThat(variable(send(token, SYS + "/authority/auth-grp", "authGrpId", id), "authority")).contains("\"authTyCd\":\"01\"", "\"mnuId\":\"SYS_MNU\"");

        // 권한 현황: 그룹 사용자 변경, 권한 변경, 지금 권한, 기간 중 권한, 사용자별
        String page = "{\"currentPage\":1,\"pageSize\":500}";
        String criteria = "{\"searchSrtDttm\":\"" + from + "\",\"searchValue\":{\"searchSrtDttm\":\"" + from + "\"}}";
        assertThat(rows(send(token, SYS + "/auth-stt/grp", "pagination", page, "criteria", criteria), "list")).filteredOn(r -> id.equals(r.get("authGrpId")))
                .extracting(r -> r.get("workDvCd") + ":" + r.get("usrId")).contains("I:nxgrp1", "D:nxgrp1");
        assertThat(rows(send(token, SYS + "/auth-stt/auth", "pagination", page, "criteria", criteria), "list")).filteredOn(r -> id.equals(r.get("authGrpId")))
                .extracting(r -> r.get("authTyNm")).isNotEmpty().containsOnly("권한 그룹");
        assertThat(rows(send(token, SYS + "/auth-stt/current", "pagination", page, "criteria", "{}"), "list")).filteredOn(r -> "nxgrp1".equals(r.get("usrId")))
                .extracting(r -> r.get("mnuNm") + ":" + r.get("authGrpNm")).containsExactly("메뉴 관리:엑스 그룹2");
        assertThat(rows(send(token, SYS + "/auth-stt/period", "pagination", page, "criteria", criteria), "list"))
                .filteredOn(r -> "nxgrp1".equals(r.get("usrId"))).extracting(r -> r.get("mnuNm") + ":" + r.get("authYn")).contains("메뉴 관리:Y");
        assertThat(rows(send(token, SYS + "/auth-stt/user", "criteria", "{}"), "list")).extracting(r -> r.get("usrId")).contains("nxgrp1");

        send(token, group + "/register-users", "usrId", "nxgrp1", "authGrpIds", "[]");
        assertThat(errorCode(send(token, group + "/remove", "group", "{\"authGrpId\":" + id + "}"))).isEqualTo(0);
        assertThat(rows(send(token, group + "/list", "criteria", "{}"), "list")).extracting(g -> g.get("authGrpId")).doesNotContain(id);
    }
}
