package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Date;
import java.util.List;
import java.util.Map;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * 관리 백오피스 서버를 띄워 HTTP 로 로그인과 인증 작업을 확인한다.
 * 관리자(admin)의 비밀번호는 바꾸지 않고, 비밀번호 변경과 실패 횟수는 테스트가 넣은 사용자로 확인한다.
 */
class VxManagementBoApplicationTest extends VxManagementBoHttpTest {

    @Value("${vx.management.bo.authentication.secret-key}")
    private String secretKey;

    @Test
    void loginReturnsAccessAndRefreshTokens() {
        ResponseEntity<Map> res = login("admin", ADMIN_PASSWORD);

        assertThat(res.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(body(res)).containsEntry("resCd", "0000").containsEntry("authenticated", true);
        assertThat(res.getHeaders().getFirst("a-token")).isNotBlank();
        assertThat(res.getHeaders().getFirst("r-token")).isNotBlank();
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM VECTORX_TOKEN WHERE REFRESH_TOKEN = ?", Integer.class,
                res.getHeaders().getFirst("r-token"))).isEqualTo(1);
    }

    @Test
    void wrongPasswordAndUnknownUserAreRefusedAndFailureCountGrows() {
        addUser("failuser1", "Failure!7193");

        Map<String, Object> first = body(login("failuser1", "wrong-password"));
        Map<String, Object> second = body(login("failuser1", "wrong-password"));
        Map<String, Object> unknown = body(login("nobody123", "wrong-password"));

        assertThat(first).containsEntry("resCd", "FS99").containsEntry("hasUser", true).containsEntry("loginFailCnt", 1);
        assertThat(second).containsEntry("resCd", "FS99").containsEntry("loginFailCnt", 2);
        assertThat(unknown).containsEntry("resCd", "FS99").containsEntry("hasUser", false);
        assertThat(jdbcTemplate.queryForObject("SELECT LOGIN_FAIL_CNT FROM VECTORX_USR WHERE USR_ID = 'failuser1'", Integer.class)).isEqualTo(2);
        assertThat(jdbcTemplate.queryForList("SELECT RES_CD_VAL FROM VECTORX_LOGIN_HIST WHERE USR_ID = 'failuser1'", String.class))
                .containsExactly("FS05", "FS05");
    }

    @Test
    void currentAuthenticationWithToken() {
        HttpHeaders headers = tokens(login("admin", ADMIN_PASSWORD));

        ResponseEntity<Map> res = exchange(HttpMethod.GET, "/api/authentication/current-authentication", headers, null);

        assertThat(res.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(body(res)).containsEntry("name", "admin").containsEntry("authenticationCompleted", true);
    }

    @Test
    void logoutRecordsLogoutTimeAndRemovesRefreshToken() {
        HttpHeaders headers = tokens(login("admin", ADMIN_PASSWORD));

        ResponseEntity<Map> res = exchange(HttpMethod.POST, "/api/authentication/logout", headers, null);

        assertThat(body(res)).containsEntry("userKey", "admin");
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM VECTORX_TOKEN WHERE REFRESH_TOKEN = ?", Integer.class,
                headers.getFirst("r-token"))).isZero();
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM VECTORX_LOGIN_HIST WHERE USR_ID = 'admin' AND LOGOT_DTTM IS NOT NULL",
                Integer.class)).isPositive();
    }

    @Test
    void editPasswordChangesTheStoredPassword() {
        addUser("pwduser1", "Before!7193x");
        HttpHeaders headers = tokens(login("pwduser1", "Before!7193x"));

        ResponseEntity<Map> res = exchange(HttpMethod.POST, "/api/authentication/edit-password", headers,
                Map.of("usrId", "pwduser1", "oldPwd", "Before!7193x", "newPwd", "After!8264yz"));

        assertThat(res.getBody()).containsEntry("resultCode", "0000");
        assertThat(body(login("pwduser1", "After!8264yz"))).containsEntry("resCd", "0000");
        assertThat(body(login("pwduser1", "Before!7193x"))).containsEntry("resCd", "FS99");
    }

    @Test
    void validateIdAndPassword() {
        HttpHeaders headers = tokens(login("admin", ADMIN_PASSWORD));

        assertThat(body(exchange(HttpMethod.GET, "/api/authentication/validate/id?userId=ab", headers, null))).containsEntry("valid", false);
        assertThat(body(exchange(HttpMethod.POST, "/api/authentication/validate/id", headers, Map.of("userId", "newuser1"))))
                .containsEntry("valid", true);
        assertThat(body(exchange(HttpMethod.GET, "/api/authentication/validate/password?password=abcdefghijk&userId=newuser1", headers, null)))
                .containsEntry("valid", false);
        assertThat(body(exchange(HttpMethod.POST, "/api/authentication/validate/password", headers,
                Map.of("password", "Good!7193xq", "oldPassword", "Old!8264yzw", "userId", "newuser1")))).containsEntry("valid", true);
    }

    @Test
    void expiredAccessTokenIsRenewedThroughRefreshToken() {
        HttpHeaders headers = tokens(login("admin", ADMIN_PASSWORD));
        Jws<Claims> jws = Jwts.parser().setSigningKey(secretKey).parseClaimsJws(headers.getFirst("a-token"));
        String expired = Jwts.builder().setHeader((Map) jws.getHeader()).setClaims(jws.getBody())
                .setExpiration(new Date(System.currentTimeMillis() - 60_000))
                .signWith(SignatureAlgorithm.HS256, secretKey).compact();
        headers.set("a-token", expired);

        ResponseEntity<Map> res = exchange(HttpMethod.GET, "/api/authentication/current-authentication", headers, null);

        assertThat(body(res)).containsEntry("name", "admin");
        String renewed = res.getHeaders().getFirst("a-token");
        assertThat(renewed).isNotEqualTo(expired);
        assertThat(Jwts.parser().setSigningKey(secretKey).parseClaimsJws(renewed).getBody().getExpiration()).isInTheFuture();
    }

    @Test
    void initialDataHoldsCodesAndMenus() {
        HttpHeaders headers = tokens(login("admin", ADMIN_PASSWORD));

        Map<String, Object> data = body(exchange(HttpMethod.POST, "/api/initial-data", headers, null));

        assertThat((List<Map<String, Object>>) data.get("commonCodes")).extracting(c -> c.get("grpCd")).contains("USR_STT_CD");
        assertThat((List<Map<String, Object>>) data.get("menus")).extracting(m -> m.get("mnuId")).contains("SYS", "SYS_USR");
        assertThat((Map<String, Object>) data.get("codeMappingRules")).containsEntry("USR_STT_CD", "USR_STT_CD");
    }

    @Test
    void currentDateTime() {
        HttpHeaders headers = tokens(login("admin", ADMIN_PASSWORD));

        ResponseEntity<Map> res = exchange(HttpMethod.GET, "/api/system/common/current-date-time", headers, null);

        assertThat(res.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat((String) res.getBody().get("body")).matches("\\d{4}-\\d{2}-\\d{2}T.*");
    }

    @Test
    void unknownRouteWithoutTokenAnswersThroughRestErrorController() {
        ResponseEntity<Map> res = exchange(HttpMethod.GET, "/api/system/no-such-route", new HttpHeaders(), null);

        assertThat(res.getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(res.getBody()).containsEntry("hasError", true).containsEntry("resultCode", "FC03").containsKey("header");
    }

    @Test
    void permissionRouteRefusesAnonymousUser() {
        // 토큰 없는 요청은 익명 사용자로 인증되고, @VxPermission 경로(코드 등록)는 인증 완료 사용자만 실행한다
        ResponseEntity<Map> res = exchange(HttpMethod.POST, "/api/system/code", new HttpHeaders(), Map.of("grpCd", "X", "dtlCd", "1"));

        assertThat(res.getBody()).containsEntry("hasError", true).containsEntry("resultCode", "FS0D");
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM VECTORX_CMM_CD WHERE GRP_CD = 'X'", Integer.class)).isZero();
    }
}
