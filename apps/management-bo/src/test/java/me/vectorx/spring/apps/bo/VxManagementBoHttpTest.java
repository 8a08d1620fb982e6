package me.vectorx.spring.apps.bo;

import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.utils.VxEncShaUtils;
import me.vectorx.spring.test.VxSpringTest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 관리 백오피스 서버를 띄워 HTTP 로 확인하는 테스트의 공통 부분 (로그인, 토큰, JSON 요청).
 * 테스트 클래스들이 한 서버(컨텍스트)를 같이 쓰므로 각 테스트는 자기 데이터에 고유한 id 를 쓴다.
 */
@SpringBootTest(classes = VxManagementBoApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class VxManagementBoHttpTest extends VxSpringTest {

    protected static final String ADMIN_PASSWORD = "Vectorx!2580";

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    protected ResponseEntity<Map> login(String userId, String password) {
        return exchange(HttpMethod.POST, "/api/authentication/login", new HttpHeaders(), Map.of("userId", userId, "userPw", password));
    }

    /** 관리자로 로그인한 토큰 헤더 */
    protected HttpHeaders adminTokens() {
        return tokens(login("admin", ADMIN_PASSWORD));
    }

    protected HttpHeaders tokens(ResponseEntity<Map> loginResponse) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("a-token", loginResponse.getHeaders().getFirst("a-token"));
        headers.set("r-token", loginResponse.getHeaders().getFirst("r-token"));
        return headers;
    }

    protected ResponseEntity<Map> exchange(HttpMethod method, String url, HttpHeaders headers, Object body) {
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(List.of(MediaType.APPLICATION_JSON));
        return rest.exchange(url, method, new HttpEntity<>(body, headers), Map.class);
    }

    /** 승인 완료된 사용자를 바로 넣는다 (비밀번호는 로그인과 같은 SHA-256) */
    protected void addUser(String usrId, String password) {
        jdbcTemplate.update("INSERT INTO VECTORX_USR (USR_ID, USR_NM, PWD, USR_STT_CD, LOGIN_FAIL_CNT, PWD_RESET_YN, APV_CMPL_YN) "
                + "VALUES (?, ?, ?, '01', 0, 'N', 'Y')", usrId, usrId, VxEncShaUtils.encodeSha256WithoutSaltkey(password));
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> body(ResponseEntity<Map> res) {
        return (Map<String, Object>) res.getBody().get("body");
    }
}
