package me.vectorx.spring.app.gateway;

import static org.assertj.core.api.Assertions.assertThat;

import com.sun.net.httpserver.HttpServer;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.vectorx.spring.test.VxAbstractSpringTest;
import me.vectorx.spring.test.utils.VxTestUtils;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpStatus;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * The three route filters of the gateway app (JwtTokenParse, JwtTokenAddRequestHeader, RequestLimit),
 * with requests sent through the running gateway to a local backend.
 */
@SpringBootTest(classes = VxGatewayApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class VxGatewayFiltersTest extends VxAbstractSpringTest {

    // backend: records the channel-code header of every request it gets ("-" when absent)
    static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    static final HttpServer BACKEND = startBackend();

    @Autowired
    WebTestClient client;

    @Value("${spring.cloud.gateway.routes[0].filters[0].args.secret}")
    String secret;

    VxGatewayFiltersTest() {
        // the same framework property files as VxApplicationRunner loads for the jar
        VxTestUtils.configureFrameworkPropertyFiles(this, null);
    }

    static HttpServer startBackend() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                String channel = exchange.getRequestHeaders().getFirst("channel-code");
                RECEIVED.add(channel == null ? "-" : channel);
                byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void backend(DynamicPropertyRegistry registry) {
        registry.add("gateway.backend-uri", () -> "http://localhost:" + BACKEND.getAddress().getPort());
    }

    @AfterAll
    static void stopBackend() {
        BACKEND.stop(0);
    }

    @BeforeEach
    void clear() {
        RECEIVED.clear();
    }

    String token(String subject, String key) {
        return Jwts.builder().setSubject(subject).signWith(SignatureAlgorithm.HS256, key).compact();
    }

    HttpStatus send(String token) {
        WebTestClient.RequestHeadersSpec<?> request = client.get().uri("/api/hello");
        if (token != null) {
            request = request.header("a-token", token);
        }
        return request.exchange().returnResult(String.class).getStatus();
    }

    @Test
    void jwtTokenParseTakesClaimsOnlyFromAValidSignedToken() {
        // a token signed with another key, a malformed one and none: passed on without claims
        assertThat(send(token("APP", "T3RoZXJLZXlPdGhlcktleU90aGVyS2V5T3RoZXJLZXkwMTIz"))).isEqualTo(HttpStatus.OK);
        assertThat(send("not-a-jwt")).isEqualTo(HttpStatus.OK);
        assertThat(send(null)).isEqualTo(HttpStatus.OK);
        assertThat(RECEIVED).containsExactly("-", "-", "-");

        assertThat(send(token("APP", secret))).isEqualTo(HttpStatus.OK);
        assertThat(RECEIVED).last().isEqualTo("APP");
    }

    @Test
    void jwtTokenAddRequestHeaderSendsTheSubjectAsChannelCode() {
        String token = token("MOBILE", secret);
        assertThat(send(token)).isEqualTo(HttpStatus.OK);
        assertThat(send(token)).isEqualTo(HttpStatus.OK);
        assertThat(RECEIVED).containsExactly("MOBILE", "MOBILE");
    }

    @Test
    void requestLimitAnswers429BeyondThePolicyLimitFromTheTables() throws Exception {
        // seed policy: system GW, /api/**, channel WEB, 5 per minute; counters follow the clock's minute
        if (LocalTime.now().getSecond() >= 55) {
            Thread.sleep((61 - LocalTime.now().getSecond()) * 1000L);
        }
        String token = token("WEB", secret);
        for (int i = 0; i < 5; i++) {
            assertThat(send(token)).isEqualTo(HttpStatus.OK);
        }
        assertThat(send(token)).isEqualTo(HttpStatus.TOO_MANY_REQUESTS);
        assertThat(RECEIVED).hasSize(5);
        // other channels have no policy and stay unlimited
        assertThat(send(token("APP", secret))).isEqualTo(HttpStatus.OK);
    }
}
