package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.vectorx.spring.core.utils.VxEncAesUtils;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.web.socket.client.VxWebSocketClientHandler;
import me.vectorx.spring.web.socket.client.VxWebSocketClientSupport;
import me.vectorx.spring.web.socket.handlers.VxCommandMessage;
import me.vectorx.spring.web.socket.utils.VxWebSocketUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;

/**
 * 화면 요청 에러 페이지, 정적 파일, 프로파일 조회와 웹소켓 중복 로그인 확인을 실행 중인 서버로 확인한다.
 */
class VxManagementBoWebTest extends VxManagementBoHttpTest {

    @Value("${vx.mvc.view.client-crypto-key}")
    private String clientCryptoKey;

    @Test
    void pageRequestToUnknownRouteGetsThe404Page() {
        ResponseEntity<String> res = page("/no-such-page");

        assertThat(res.getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(res.getBody()).contains("<h1>404</h1>");
    }

    @Test
    void errorPagesAndStaticFilesAreServedWithoutToken() {
        ResponseEntity<String> forbidden = page("/error/403");
        ResponseEntity<String> css = rest.getForEntity("/vx-test.css", String.class);

        assertThat(forbidden.getBody()).contains("<h1>403</h1>");
        assertThat(css.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(css.getBody()).contains("body");
        // 보안 필터 제외 경로라 토큰을 발급하지 않는다
        assertThat(css.getHeaders().containsKey("a-token")).isFalse();
    }

    @Test
    void currentProfileIsEncryptedTwiceWithTheClientKey() {
        String encrypted = rest.getForObject("/api/current-profile", String.class);

        String profile = VxEncAesUtils.decryptForClient(VxEncAesUtils.decryptForClient(encrypted, clientCryptoKey), clientCryptoKey);
        assertThat(profile).isEqualTo("local");
    }

    @Test
    void secondLoginSendsDuplicatedAuthenticationToTheFirstSocketAndSignsItOut() throws Exception {
        addUser("wsdup1", "Socket!4821");
        ResponseEntity<Map> first = login("wsdup1", "Socket!4821");
        Client firstClient = connect(first);
        assertThat(VxWebSocketUtils.isWebSocketRequestUrl("/ws/authentication")).isTrue();
        // 클라이언트 -> 서버: 갱신된 리프레시 토큰 알림
        VxCommandMessage updated = new VxCommandMessage();
        updated.setCommandType("REFRESH_TOKEN_UPDATED");
        updated.setPayload("RefreshToken", "renewed-token-1");
        firstClient.session.sendMessage(new TextMessage(updated.toEncryptedText(clientCryptoKey)));
        Thread.sleep(500);

        ResponseEntity<Map> second = login("wsdup1", "Socket!4821");
        Client secondClient = connect(second);

        // 서버 -> 클라이언트: 중복 인증 알림 (대상 세션 정보에 갱신된 토큰이 들어 있다)
        String text = firstClient.messages.poll(10, TimeUnit.SECONDS);
        assertThat(text).isNotNull();
        VxCommandMessage message = VxJsonUtils.deserialize(VxEncAesUtils.decryptForClient(text, clientCryptoKey),
                new TypeReference<VxCommandMessage>() {});
        assertThat(message.getCommandType()).isEqualTo("DUPLICATED_AUTHENTICATION");
        assertThat(message.getPayload()).containsEntry("ProcId", body(first).get("sessionId"))
                .containsEntry("RefreshToken", "renewed-token-1");
        assertThat(firstClient.closed.get(10, TimeUnit.SECONDS)).isEqualTo(CloseStatus.NORMAL);

        // 재접속이 없으면 서버가 이전 세션을 로그아웃 처리한다 (약 20초)
        String logout = "SELECT COUNT(*) FROM VECTORX_LOGIN_HIST WHERE PROC_ID = ? AND LOGOT_DTTM IS NOT NULL";
        for (int i = 0; i < 30 && jdbcTemplate.queryForObject(logout, Integer.class, body(first).get("sessionId")) == 0; i++) {
            Thread.sleep(1000);
        }
        assertThat(jdbcTemplate.queryForObject(logout, Integer.class, body(first).get("sessionId"))).isOne();
        assertThat(jdbcTemplate.queryForObject(logout, Integer.class, body(second).get("sessionId"))).isZero();
        assertThat(secondClient.session.isOpen()).isTrue();
        assertThat(body(exchange(HttpMethod.GET, "/api/authentication/current-authentication", tokens(second), null)))
                .containsEntry("name", "wsdup1").containsEntry("authenticationCompleted", true);
        secondClient.session.close();
    }

    private ResponseEntity<String> page(String url) {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(List.of(MediaType.TEXT_HTML));
        return rest.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    /** 로그인 결과로 중복 확인 웹소켓에 접속한다 (k: 암호화한 사용자 키, 프로세스 ID, 리프레시 토큰) */
    private Client connect(ResponseEntity<Map> login) throws Exception {
        String k = VxEncAesUtils.encryptForClient(VxJsonUtils.serialize(Map.of("UserKey", body(login).get("userKey"),
                "ProcId", body(login).get("sessionId"), "RefreshToken", login.getHeaders().getFirst("r-token"))), clientCryptoKey);
        Client client = new Client();
        client.session = VxWebSocketClientSupport.connectWebSocket(
                rest.getRootUri().replace("http", "ws") + "/ws/authentication?k=" + k, client).get(10, TimeUnit.SECONDS);
        return client;
    }

    /** 프레임워크 웹소켓 클라이언트 핸들러에 받은 메시지와 종료 상태를 모은다 */
    private static class Client extends VxWebSocketClientHandler {
        private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        private final CompletableFuture<CloseStatus> closed = new CompletableFuture<>();
        private WebSocketSession session;

        @Override
        public void handleMessage(WebSocketSession session, WebSocketMessage<?> message) throws Exception {
            super.handleMessage(session, message);
            messages.add((String) message.getPayload());
        }

        @Override
        public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus) throws Exception {
            super.afterConnectionClosed(session, closeStatus);
            closed.complete(closeStatus);
        }
    }
}
