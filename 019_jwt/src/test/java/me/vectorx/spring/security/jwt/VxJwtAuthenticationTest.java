package me.vectorx.spring.security.jwt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.process.VxProcessInfo;
import me.vectorx.spring.core.process.VxProcessInfoContextHolder;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.authentication.checker.VxAuthenticationKeyChecker;
import me.vectorx.spring.security.authentication.authority.VxGrantedAuthority;
import me.vectorx.spring.security.authentication.request.token.UserNamePasswordAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.request.token.UserNameWithKeyAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxUser;
import me.vectorx.spring.security.authentication.user.VxUserDetailProvider;
import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationConfigurer;
import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationManager;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.authentication.claims.VxJwtClaimChecker;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtRefreshTokenStore;
import me.vectorx.spring.security.jwt.authentication.store.VxNonStoredJwtRefreshTokenStore;
import me.vectorx.spring.security.exception.VxSecurityException;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;
import me.vectorx.spring.security.jwt.web.VxJwtAuthenticationAdvice;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * JWT 발행/파싱/만료/재발행: 서명(HS256) 토큰과 암호화(JWE) 토큰 각각.
 */
class VxJwtAuthenticationTest {

    private static final String SECRET = Base64.getEncoder().encodeToString("vx-test-secret-key-0123456789abcdef".getBytes(StandardCharsets.UTF_8));

    private AnnotationConfigApplicationContext context;
    private VxJwtAuthenticationProperties properties;
    private VxJwtAuthenticationManager manager;
    private MockHttpServletResponse response;
    private VxAuthenticationKeyChecker<VxJwtAuthentication> keyChecker;
    private VxJwtClaimChecker claimChecker;

    @AfterEach
    void tearDown() {
        SecurityContextHolder.clearContext();
        RequestContextHolder.resetRequestAttributes();
        VxProcessInfoContextHolder.removeCurrentProcessInfo();
        context.close();
    }

    private static VxUser user() {
        return new VxUser("user1", "pw1", true, true, true, true, List.of(VxGrantedAuthority.from("USER")));
    }

    private void start(boolean encrypted) throws Exception {
        properties = new VxJwtAuthenticationProperties();
        properties.setSecretKey(SECRET);
        if (encrypted) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            properties.getEncryption().setType(VxJwtAuthenticationProperties.EncryptionType.RSA_OAEP_256);
            properties.getEncryption().setPublicKey(Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
            properties.getEncryption().setPrivateKey(Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
        }
        VxJwtAuthenticationConfigurer<VxAuthenticationRequestToken, VxJwtAuthentication> configurer = new VxJwtAuthenticationConfigurer<>() {
            @Override
            public VxJwtAuthenticationProperties authenticationProperties(me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
                return properties;
            }

            @Override
            public VxUserDetailProvider<VxAuthenticationRequestToken, VxJwtAuthentication> userDetailProvider(me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
                return new VxUserDetailProvider<>() {
                    @Override
                    public VxUser getUserDetails(VxAuthenticationRequestToken token) {
                        return "user1".equals(token.getUserName()) ? user() : null;
                    }

                    @Override
                    public VxUser getUserDetails(VxJwtAuthentication authentication) {
                        return user();
                    }
                };
            }

            @Override
            public VxAuthenticationKeyChecker<VxJwtAuthentication> authenticationKeyChecker(me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
                return keyChecker;
            }

            @Override
            public VxJwtClaimChecker jwtClaimChecker(me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
                return claimChecker;
            }

            @Override
            public VxJwtRefreshTokenStore jwtRefreshTokenStore(me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
                return new VxNonStoredJwtRefreshTokenStore(((VxJwtAuthenticationProcessor<?, ?>) processor).getJwtAuthenticationParser());
            }
        };
        VxJwtAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor = new VxJwtAuthenticationProcessor<>(configurer, VxJwtAuthentication.class);

        context = new AnnotationConfigApplicationContext();
        context.registerBean(VxApplicationContextProvider.class);
        context.registerBean(VxMvcViewProperties.class);
        context.registerBean(PasswordEncoder.class, () -> new PasswordEncoder() {
            @Override
            public String encode(CharSequence raw) {
                return raw.toString();
            }

            @Override
            public boolean matches(CharSequence raw, String encoded) {
                return raw.toString().equals(encoded);
            }
        });
        context.registerBean("processor", VxJwtAuthenticationProcessor.class, () -> processor);
        context.registerBean(VxJwtAuthenticationManager.class, () -> new VxJwtAuthenticationManager(List.of(processor)));
        context.refresh();
        manager = context.getBean(VxJwtAuthenticationManager.class);
    }

    /** 새 요청 컨텍스트 (헤더: a-token, r-token 순) */
    private MockHttpServletRequest newRequest(String accessToken, String refreshToken) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/me");
        if (accessToken != null) request.addHeader(properties.getTokenKey(), accessToken);
        if (refreshToken != null) request.addHeader(properties.getRefreshTokenKey(), refreshToken);
        response = new MockHttpServletResponse();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
        SecurityContextHolder.clearContext();
        VxProcessInfo processInfo = VxProcessInfo.create();
        processInfo.setSystemCode("SYS");
        processInfo.setChannelCode("WEB");
        VxProcessInfoContextHolder.setCurrentProcessInfo(processInfo);
        return request;
    }

    private String[] login(long accessValidSeconds) throws Exception {
        newRequest(null, null);
        properties.setAccessValidSecond(accessValidSeconds);
        UserNamePasswordAuthenticationRequestToken token = new UserNamePasswordAuthenticationRequestToken();
        token.setUserName("user1");
        token.setPassword("pw1");
        manager.authenticate(token);
        properties.setAccessValidSecond(60L);
        return new String[] {response.getHeader("a-token"), response.getHeader("r-token")};
    }

    private VxAuthentication request(String accessToken, String refreshToken) {
        return manager.request(newRequest(accessToken, refreshToken));
    }

    @ParameterizedTest(name = "encrypted={0}")
    @ValueSource(booleans = {false, true})
    void issueAndParse(boolean encrypted) throws Exception {
        start(encrypted);
        String[] tokens = login(60L);

        assertThat(tokens[0]).isNotEmpty();
        assertThat(tokens[1]).isNotEmpty();
        assertThat(tokens[0].split("\\.")).hasSize(encrypted ? 5 : 3);

        VxAuthentication authentication = request(tokens[0], tokens[1]);
        assertThat(authentication.getName()).isEqualTo("user1");
        assertThat(authentication.isAuthenticationCompleted()).isTrue();
        assertThat(authentication.hasRole("USER")).isTrue();
    }

    @ParameterizedTest(name = "encrypted={0}")
    @ValueSource(booleans = {false, true})
    void expiredTokenIsRefreshedWithRefreshTokenOnly(boolean encrypted) throws Exception {
        start(encrypted);
        String[] expired = login(-60L);

        // 재발행 토큰 없이 만료된 토큰은 익명 처리
        assertThat(request(expired[0], null).isAnonymous()).isTrue();

        VxAuthentication refreshed = request(expired[0], expired[1]);
        assertThat(refreshed.getName()).isEqualTo("user1");
        String renewed = response.getHeader("a-token");
        assertThat(renewed).isNotEqualTo(expired[0]);

        // 재발행된 토큰은 단독으로 유효하다
        assertThat(request(renewed, response.getHeader("r-token")).getName()).isEqualTo("user1");
    }

    @ParameterizedTest(name = "encrypted={0}")
    @ValueSource(booleans = {false, true})
    void invalidTokensFallBackToAnonymous(boolean encrypted) throws Exception {
        start(encrypted);
        String[] tokens = login(60L);

        // 변조된 토큰
        String tampered = tokens[0].substring(0, tokens[0].length() - 4) + "AAAA";
        assertThat(request(tampered, null).isAnonymous()).isTrue();

        // 재발행 토큰도 만료된 경우
        properties.setRefreshValidSeconds(-1L);
        String[] expired = login(-60L);
        assertThat(request(expired[0], expired[1]).isAnonymous()).isTrue();
    }

    @Test
    void tokenRefusedByTheClaimCheckerFallsBackToAnonymous() throws Exception {
        claimChecker = claims -> !"user1".equals(claims.getSubject());
        start(false);
        String[] tokens = login(60L);
        assertThat(request(tokens[0], tokens[1]).isAnonymous()).isTrue();
    }

    @ParameterizedTest(name = "encrypted={0}")
    @ValueSource(booleans = {false, true})
    void modifiedDataIsReissuedBeforeTheBodyIsWritten(boolean encrypted) throws Exception {
        start(encrypted);
        String[] tokens = login(60L);

        manager.addClientData("grp", "k", "v");
        new VxJwtAuthenticationAdvice(manager).beforeBodyWrite("body", null, null, null, null, new ServletServerHttpResponse(response));
        String reissued = response.getHeader("a-token");
        assertThat(reissued).isNotEqualTo(tokens[0]);

        request(reissued, tokens[1]);
        assertThat(manager.getClientData("grp")).isEqualTo(Map.of("k", "v"));
    }

    private VxAuthentication authenticateKey(String[] tokens, String key) throws Exception {
        manager.request(newRequest(tokens[0], tokens[1]));
        UserNameWithKeyAuthenticationRequestToken token = new UserNameWithKeyAuthenticationRequestToken();
        token.setUserName("user1");
        token.setAuthenticationKey(key);
        return manager.authenticate(token);
    }

    @ParameterizedTest(name = "encrypted={0}")
    @ValueSource(booleans = {false, true})
    void keyLoginIsCompletedThroughTheToken(boolean encrypted) throws Exception {
        keyChecker = new VxAuthenticationKeyChecker<>() {
            @Override
            public String publishKey(VxAuthenticationRequestToken requestToken, VxJwtAuthentication authentication) {
                return "1234";
            }

            @Override
            public boolean checkKey(UserNameWithKeyAuthenticationRequestToken requestToken, VxJwtAuthentication authentication) {
                return requestToken.getAuthenticationKey().equals(authentication.getAuthenticationKey());
            }
        };
        start(encrypted);
        properties.setMaxAuthenticationKeyValidSeconds(60);
        String[] tokens = login(60L);
        assertThat(request(tokens[0], tokens[1]).isAuthenticationCompleted()).isFalse();

        // 틀린 키: 시도 횟수만 증가한 토큰이 다시 발행된다
        assertThatThrownBy(() -> authenticateKey(tokens, "0000"))
                .isInstanceOf(VxSecurityException.class)
                .extracting("code").isEqualTo(VxSecurityResponseCodes.INVALID_AUTHENTICATION_KEY.getCode());
        String[] retried = {response.getHeader("a-token"), tokens[1]};

        assertThat(authenticateKey(retried, "1234").isAuthenticationCompleted()).isTrue();
        assertThat(request(response.getHeader("a-token"), tokens[1]).isAuthenticationCompleted()).isTrue();
    }
}
