package me.vectorx.spring.apps.nexacro;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDateTime;
import java.util.Map;

import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

/**
 * 사용자(/user), 사용자 승인(/user-approval), 즐겨찾기 메뉴(/usermenu)와 사용자, 로그인, 개인정보 접근 이력을 X-API 로
 */
class VxNexacroUserRoutesTest extends VxManagementNexacroHttpTest {

    private static final String USER = SYS + "/user";
    private static final String APV = SYS + "/user-approval";

    @Test
    void addListFindEditAndRemoveUser() throws Exception {
        String token = adminToken();
        assertThat(errorCode(send(token, USER + "/add", "user", "{\"usrId\":\"nxuser1\",\"usrNm\":\"엑스\",\"pwd\":\"Walk!ng7193x\"}"))).isEqualTo(0);

        PlatformData duplicate = send(token, USER + "/add", "user", "{\"usrId\":\"nxuser1\",\"pwd\":\"Walk!ng7193x\"}");
        assertThat(errorCode(duplicate)).isEqualTo(VxXApiUtils.toNexacroErrorCode(VxManagementResponseCodes.ALREADY_HAS_RECORD.getCode()));
        assertThat(variable(duplicate, "ErrorMsg")).isEqualTo(VxManagementResponseCodes.ALREADY_HAS_RECORD.getMessage());

        assertThat(rows(send(token, USER + "/list", "criteria", "{}"), "users")).extracting(u -> u.get("usrId")).contains("admin", "nxuser1");
        send(token, USER + "/edit", "user", "{\"usrId\":\"nxuser1\",\"usrNm\":\"고친 엑스\",\"deptNm\":\"개발\"}");
        assertThat(rows(send(token, USER + "/detail", "criteria", "{\"usrId\":\"nxuser1\"}"), "user")).singleElement()
                .satisfies(u -> assertThat(u).containsEntry("usrNm", "고친 엑스").containsEntry("deptNm", "개발").containsEntry("pwd", null));

        assertThat(errorCode(send(token, USER + "/remove", "usrId", "nxuser1"))).isEqualTo(0);
        assertThat(rows(send(token, USER + "/detail", "criteria", "{\"usrId\":\"nxuser1\"}"), "user").get(0)).containsEntry("usrSttCd", "02");
    }

    @Test
    void userChecksPasswordAndEditsOwnPrivateInfo() throws Exception {
        addUser("nxpriv1", "Private!7193");
        String token = login("nxpriv1", "Private!7193");

        assertThat(variable(send(token, USER + "/check-password", "pwd", "Wrong!7193x"), "result")).isEqualTo("false");
        assertThat(variable(send(token, USER + "/check-password", "pwd", "Private!7193"), "result")).isEqualTo("true");
        send(token, USER + "/edit/private", "user", "{\"usrId\":\"admin\",\"usrNm\":\"새이름\",\"email\":\"nxpriv1@example.com\"}");

        assertThat(jdbcTemplate.queryForObject("SELECT USR_NM FROM VECTORX_USR WHERE USR_ID = 'nxpriv1'", String.class)).isEqualTo("새이름");
        assertThat(jdbcTemplate.queryForObject("SELECT USR_NM FROM VECTORX_USR WHERE USR_ID = 'admin'", String.class)).isEqualTo("관리자");
    }

    @Test
    void registrationIsRequestedListedEditedAndApproved() throws Exception {
        // 이 경로는 로그인(완료 전이어도)을 요구한다
        String token = adminToken();
        PlatformData requested = send(token, APV + "/request", "approval", "{\"reqUsrId\":\"nxjoin1\",\"usrApvTyCd\":\"05\","
                + "\"usr\":{\"usrId\":\"nxjoin1\",\"usrNm\":\"가입자\",\"pwd\":\"Joining!7193\"},\"usrSttApproval\":{\"usrId\":\"nxjoin1\",\"usrSttCd\":\"01\"}}");
        Integer usrApvId = (Integer) rows(requested, "approval").get(0).get("usrApvId");
        assertThat(jdbcTemplate.queryForObject("SELECT APV_CMPL_YN FROM VECTORX_USR WHERE USR_ID = 'nxjoin1'", String.class)).isEqualTo("N");

        assertThat(rows(send(token, APV, "criteria", "{}"), "approvals")).filteredOn(a -> usrApvId.equals(a.get("usrApvId")))
                .singleElement().satisfies(a -> assertThat(a).containsEntry("reqUsrId", "nxjoin1").containsEntry("apvSttCd", "01"));
        String edit = "{\"usrApvId\":" + usrApvId + ",\"apvReqOpnCont\":\"가입 요청\"}";
        assertThat(variable(send(token, APV + "/edit", "approval", edit), "approval")).contains("\"apvReqOpnCont\":\"가입 요청\"");
        assertThat(variable(send(token, APV + "/" + usrApvId), "approval")).contains("\"reqUsrNm\":\"가입자\"");

        PlatformData approved = send(token, APV + "/approval", "approval", "{\"usrApvId\":" + usrApvId + ",\"apvSttCd\":\"02\"}");
        assertThat(rows(approved, "approval").get(0)).containsEntry("apvSttCd", "02");
        assertThat(jdbcTemplate.queryForObject("SELECT APV_CMPL_YN FROM VECTORX_USR WHERE USR_ID = 'nxjoin1'", String.class)).isEqualTo("Y");
        // 처리된 승인은 고칠 수 없다
        assertThat(errorCode(send(token, APV + "/edit", "approval", edit)))
                .isEqualTo(VxXApiUtils.toNexacroErrorCode(VxManagementResponseCodes.CANNOT_EDIT_APPROVAL_DATA.getCode()));
    }

    @Test
    void favouriteMenusAddDefaultEditAndRemove() throws Exception {
        addUser("nxmenu1", "Favorite!719");
        String token = login("nxmenu1", "Favorite!719");
        String usermenu = SYS + "/usermenu";

        assertThat(rows(send(token, usermenu + "/add", "menu", "{\"mnuId\":\"SYS_USR\"}"), "userMenu").get(0)).containsEntry("defMnuYn", "Y");
        send(token, usermenu + "/add", "menu", "{\"mnuId\":\"SYS_MNU\"}");
        send(token, usermenu + "/def", "menu", "{\"mnuId\":\"SYS_MNU\"}");
        send(token, usermenu + "/edit", "menu", "{\"updates\":[{\"mnuId\":\"SYS_USR\",\"srtNo\":5}]}");
        assertThat(rows(send(token, usermenu + "/list", "criteria", "{}"), "userMenus"))
                .extracting(m -> m.get("mnuId") + ":" + m.get("defMnuYn") + ":" + m.get("srtNo")).containsExactly("SYS_MNU:Y:2", "SYS_USR:N:5");

        send(token, usermenu + "/remove", "menu", "{\"mnuId\":\"SYS_USR\"}");
        assertThat(rows(send(token, usermenu + "/list", "criteria", "{}"), "userMenus")).extracting(m -> m.get("mnuId")).containsExactly("SYS_MNU");
    }

    @Test
    void loginUserAndPrivateInfoHistories() throws Exception {
        addUser("nxhist1", "History!7193");
        String first = login("nxhist1", "History!7193");
        login("nxhist1", "History!7193");
        HttpHeaders headers = new HttpHeaders();
        headers.set("a-token", first);
        rest.postForEntity("/api/authentication/logout", new HttpEntity<>(headers), Map.class);
        String token = adminToken();
        send(token, USER + "/add", "user", "{\"usrId\":\"nxhist2\",\"usrNm\":\"이력\",\"pwd\":\"History!7193\"}");
        String page = "{\"currentPage\":1,\"pageSize\":100}";

        assertThat(rows(send(token, SYS + "/login-hist/list", "pagination", page, "criteria", "{}"), "list"))
                .filteredOn(h -> "nxhist1".equals(h.get("usrId"))).hasSize(2);
        assertThat(rows(send(token, SYS + "/login-hist/current", "criteria", "{}"), "list")).filteredOn(h -> "nxhist1".equals(h.get("usrId"))).hasSize(1);
        assertThat(rows(send(token, SYS + "/login-hist/cnt", "criteria", "{}"), "list"))
                .filteredOn(h -> "nxhist1".equals(h.get("usrId"))).extracting(h -> String.valueOf(h.get("loginCnt"))).containsExactly("2");
        assertThat(variable(send(token, SYS + "/login-hist/list/chart", "criteria", "{}"), "list"))
                .contains("\"loginHh\":" + LocalDateTime.now().getHour());
        assertThat(rows(send(token, SYS + "/user-hist/list", "pagination", page, "criteria", "{}"), "histories"))
                .filteredOn(h -> "nxhist2".equals(h.get("usrId"))).extracting(h -> h.get("workDvNm")).contains("등록");

        assertThat(variable(send(token, SYS + "/private-info-history/add", "history",
                "{\"mnuId\":\"SYS_USR\",\"fncId\":\"PRIVATE\",\"accRsnDvCd\":\"01\",\"accRsnCont\":\"엑스 확인\"}"), "result")).isEqualTo("1");
        assertThat(rows(send(token, SYS + "/private-info-history/list", "pagination", page, "criteria", "{}"), "list"))
                .filteredOn(h -> "엑스 확인".equals(h.get("accRsnCont"))).singleElement()
                .satisfies(h -> assertThat(h).containsEntry("accUsrId", "admin").containsEntry("accUsrNm", "관리자"));
    }
}
