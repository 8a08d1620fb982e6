package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.TestPropertySource;

/**
 * 폴링 방식 중복 로그인 확인. 설정이 달라 자기 서버를 띄우므로 pom 에서 따로 JVM 으로 돈다.
 */
@TestPropertySource(properties = {
        "vx.management.bo.authentication.duplication-realtime-check-type=POLLING",
        "vx.management.bo.authentication.realtime-duplication-check-url=/api/authentication/duplication-check"})
class VxManagementBoPollingDuplicationTest extends VxManagementBoHttpTest {

    @Value("${vx.mvc.view.client-crypto-key}")
    private String clientCryptoKey;

    @Test
    void secondLoginMakesTheFirstSessionsPollAnswerDuplicated() throws Exception {
        addUser("polldup1", "Polling!5930");
        ResponseEntity<Map> first = login("polldup1", "Polling!5930");
        assertThat(poll(first)).containsEntry("hasError", false);

        ResponseEntity<Map> second = login("polldup1", "Polling!5930");
        assertThat(poll(second)).containsEntry("hasError", false);

        // 두 번째 세션의 폴링이 이전 세션을 비동기로 중복 처리한다
        Map<String, Object> firstPoll = poll(first);
        for (int i = 0; i < 20 && Boolean.FALSE.equals(firstPoll.get("hasError")); i++) {
            Thread.sleep(500);
            firstPoll = poll(first);
        }
        assertThat(firstPoll).containsEntry("resultCode", "FS01");
        assertThat(poll(second)).containsEntry("hasError", false);
        assertThat(body(exchange(HttpMethod.GET, "/api/authentication/current-authentication", tokens(second), null)))
                .containsEntry("name", "polldup1").containsEntry("authenticationCompleted", true);
    }

    /** 폴링 요청 (k: 암호화한 사용자 키, 프로세스 ID, 리프레시 토큰) */
    private Map<String, Object> poll(ResponseEntity<Map> login) throws Exception {
        String k = VxEncAesUtils.encryptForClient(VxJsonUtils.serialize(Map.of("UserKey", body(login).get("userKey"),
                "ProcId", body(login).get("sessionId"), "RefreshToken", login.getHeaders().getFirst("r-token"))), clientCryptoKey);
        return exchange(HttpMethod.GET, "/api/authentication/duplication-check?k=" + k, new HttpHeaders(), null).getBody();
    }
}
