package me.vectorx.spring.autoconfigure.data;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import me.vectorx.spring.autoconfigure.security.duplication.polling.AuthenticationPollingClientInfo;
import me.vectorx.spring.autoconfigure.security.duplication.redis.RedisConnectionStorage;
import me.vectorx.spring.core.process.VxProcessInfo;
import me.vectorx.spring.core.process.VxProcessInfoContextHolder;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.authority.VxGrantedAuthority;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.properties.AuthenticationDuplicationCheckType;
import me.vectorx.spring.security.authentication.request.token.UserNamePasswordAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxUser;
import me.vectorx.spring.security.authentication.user.VxUserDetailProvider;
import me.vectorx.spring.security.connection.VxConnectionInfo;
import me.vectorx.spring.security.connection.VxConnectionStorage;
import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationConfigurer;
import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationManager;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.authentication.provider.VxJwtRefreshTokenModel;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtRefreshTokenStore;
import me.vectorx.spring.security.jwt.redis.VxRedisJwtRefreshTokenStore;
import me.vectorx.spring.security.jwt.redis.VxRedisRefreshTokenEntity;
import me.vectorx.spring.security.jwt.redis.VxRedisRefreshTokenRepository;
import me.vectorx.spring.test.VxFrameworkTest;
import me.vectorx.spring.test.utils.VxFrameworkConfigurer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.context.TestPropertySource;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 로컬 Redis(localhost:6379)에 대해: 캐시 관리자, 사용자가 등록하는 재발행 토큰 저장소와 연결 저장소.
 */
@TestPropertySource(properties = {"vx.data.redis.enabled=true", "vx.data.redis.cache.enabled=true"})
@SpringBootTest(classes = {VxFrameworkTest.class, VxDataRedisTest.UserConfiguration.class})
class VxDataRedisTest extends VxFrameworkTest {

    private static final String USER = "vx-redis-user";
    private static final String SECRET = Base64.getEncoder().encodeToString("vx-redis-secret-key-0123456789abcdef".getBytes(StandardCharsets.UTF_8));

    @Autowired
    @Qualifier("vxRedisCacheManager")
    private CacheManager redisCacheManager;

    @Autowired
    private VxJwtAuthenticationManager manager;

    @Autowired
    private VxJwtAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor;

    @Autowired
    private VxRedisRefreshTokenRepository repository;

    @Autowired
    private VxConnectionStorage<AuthenticationPollingClientInfo> connectionStorage;

    private MockHttpServletResponse response;

    @Override
    protected VxFrameworkConfigurer configurer() {
        VxFrameworkConfigurer configurer = new VxFrameworkConfigurer();
        configurer.setIncludeDataRedis(true);
        return configurer;
    }

    /** 사용자가 하듯: Redis 저장소들을 bean 으로 등록하고 재발행 토큰 저장소는 인증 설정으로 넘긴다 */
    static class UserConfiguration {

        @Bean
        VxRedisJwtRefreshTokenStore refreshTokenStore() {
            return new VxRedisJwtRefreshTokenStore();
        }

        @Bean
        RedisConnectionStorage<AuthenticationPollingClientInfo> connectionStorage() {
            return new RedisConnectionStorage<>();
        }

        @Bean
        VxJwtAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor(VxRedisJwtRefreshTokenStore refreshTokenStore) {
            VxJwtAuthenticationProperties properties = new VxJwtAuthenticationProperties();
            properties.setSecretKey(SECRET);
            properties.setCheckDuplication(true);
            return new VxJwtAuthenticationProcessor<>(new VxJwtAuthenticationConfigurer<>() {
                @Override
                public VxJwtAuthenticationProperties authenticationProperties(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
                    return properties;
                }

                @Override
                public VxUserDetailProvider<VxAuthenticationRequestToken, VxJwtAuthentication> userDetailProvider(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
                    return new VxUserDetailProvider<>() {
                        @Override
                        public VxUser getUserDetails(VxAuthenticationRequestToken token) {
                            return user();
                        }

                        @Override
                        public VxUser getUserDetails(VxJwtAuthentication authentication) {
                            return user();
                        }
                    };
                }

                @Override
                public VxJwtRefreshTokenStore jwtRefreshTokenStore(VxAuthenticationProcessor<VxAuthenticationRequestToken, VxJwtAuthentication> processor) {
                    return refreshTokenStore;
                }
            }, VxJwtAuthentication.class);
        }

        @Bean
        VxJwtAuthenticationManager jwtAuthenticationManager(List<VxAuthenticationProcessor<?, ?>> processors) {
            return new VxJwtAuthenticationManager(processors);
        }

        @Bean
        PasswordEncoder passwordEncoder() {
            return PasswordEncoderFactories.createDelegatingPasswordEncoder();
        }

        @Bean
        VxMvcViewProperties mvcViewProperties() {
            return new VxMvcViewProperties();
        }

        private static VxUser user() {
            return new VxUser(USER, "{noop}pw1", true, true, true, true, List.of(VxGrantedAuthority.from("USER")));
        }
    }

    @AfterEach
    void tearDown() {
        repository.deleteAll(repository.findAllByUsrId(USER));
        SecurityContextHolder.clearContext();
        RequestContextHolder.resetRequestAttributes();
        VxProcessInfoContextHolder.removeCurrentProcessInfo();
    }

    private VxJwtAuthenticationProperties properties() {
        return (VxJwtAuthenticationProperties) processor.getAuthenticationProperties();
    }

    private MockHttpServletRequest newRequest(String accessToken, String refreshToken) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/me");
        if (accessToken != null) request.addHeader(properties().getTokenKey(), accessToken);
        if (refreshToken != null) request.addHeader(properties().getRefreshTokenKey(), refreshToken);
        response = new MockHttpServletResponse();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
        SecurityContextHolder.clearContext();
        VxProcessInfo processInfo = VxProcessInfo.create();
        processInfo.setSystemCode("SYS");
        processInfo.setChannelCode("WEB");
        VxProcessInfoContextHolder.setCurrentProcessInfo(processInfo);
        return request;
    }

    /** 이미 만료된 접근 토큰으로 로그인: 다음 요청은 재발행 토큰을 저장소에서 읽는다 */
    private String[] login() throws Exception {
        newRequest(null, null);
        properties().setAccessValidSecond(-60L);
        UserNamePasswordAuthenticationRequestToken token = new UserNamePasswordAuthenticationRequestToken();
        token.setUserName(USER);
        token.setPassword("pw1");
        manager.authenticate(token);
        properties().setAccessValidSecond(60L);
        return new String[] {response.getHeader("a-token"), response.getHeader("r-token")};
    }

    private VxAuthentication request(String accessToken, String refreshToken) {
        return manager.request(newRequest(accessToken, refreshToken));
    }

    @Test
    void cachedValueIsReadBack() {
        Cache cache = redisCacheManager.getCache("vx-redis-cache");
        Map<String, Object> value = new HashMap<>(Map.of("name", "vx", "count", 3));
        cache.put("k1", value);
        assertThat(cache.get("k1", Map.class)).isEqualTo(value);
        cache.clear();
    }

    @Test
    void refreshTokenIsStoredUsedAndRevoked() throws Exception {
        String[] tokens = login();
        assertThat(repository.findById(tokens[1])).get()
                .extracting(VxRedisRefreshTokenEntity::getUsrId, VxRedisRefreshTokenEntity::getUserIp)
                .containsExactly(USER, "127.0.0.1");

        // 만료된 접근 토큰은 재발행 토큰으로 다시 발행되고, 저장된 항목이 새 접근 토큰을 가진다
        assertThat(request(tokens[0], tokens[1]).getName()).isEqualTo(USER);
        String renewed = response.getHeader("a-token");
        assertThat(renewed).isNotEqualTo(tokens[0]);
        assertThat(repository.findById(tokens[1])).get().extracting(VxRedisRefreshTokenEntity::getAccToken).isEqualTo(renewed);

        // 로그아웃하면 저장소에서 지워져 더는 재발행되지 않는다
        manager.unAuthenticate(request(renewed, tokens[1]));
        assertThat(repository.findById(tokens[1])).isEmpty();
        assertThat(request(tokens[0], tokens[1]).isAnonymous()).isTrue();
    }

    @Test
    void refreshWithoutReuseRevokesTheOldToken() throws Exception {
        String[] tokens = login();
        properties().setReuseRefreshToken(false);
        try {
            // 재사용하지 않으면 새 재발행 토큰이 나가고 옛 토큰은 지워진다
            assertThat(request(tokens[0], tokens[1]).getName()).isEqualTo(USER);
            String renewed = response.getHeader("r-token");
            assertThat(renewed).isNotEqualTo(tokens[1]);
            assertThat(repository.findById(renewed)).isPresent();
            assertThat(repository.findById(tokens[1])).isEmpty();
        } finally {
            properties().setReuseRefreshToken(true);
        }
    }

    @ParameterizedTest
    @EnumSource(value = AuthenticationDuplicationCheckType.class, names = {"BY_USER", "BY_IP_ADDRESS"})
    void secondSignInMarksTheFirstDuplicated(AuthenticationDuplicationCheckType type) throws Exception {
        properties().setDuplicationCheckType(type);
        String[] first = login();
        String[] second = login();

        // 웹소켓/폴링 중복 확인처럼 사용 횟수가 음수인 토큰을 중복으로 읽는다
        Map<String, Integer> useCounts = processor.getJwtRefreshTokenStore().getTokenUsedList(List.of(first[1], second[1])).stream()
                .collect(Collectors.toMap(VxJwtRefreshTokenModel::getRefreshToken, VxJwtRefreshTokenModel::getUseCnt));
        assertThat(useCounts.get(first[1])).isNegative();
        assertThat(useCounts.get(second[1])).isNotNegative();

        // 먼저 로그인한 쪽은 재발행이 거절되어 익명이 된다
        assertThat(request(first[0], first[1]).isAnonymous()).isTrue();
        assertThat(request(second[0], second[1]).getName()).isEqualTo(USER);
        properties().setDuplicationCheckType(AuthenticationDuplicationCheckType.BY_USER);
    }

    @Test
    void connectionsAreKeptAndFound() {
        AuthenticationPollingClientInfo connection = AuthenticationPollingClientInfo.builder()
                .procId("vx-redis-proc").userKey(USER).duplicationKey(USER).clientIp("10.0.0.1").checkNumber(new AtomicInteger()).build();
        connectionStorage.add(connection.getProcId(), connection);

        assertThat(connectionStorage.contains("vx-redis-proc")).isTrue();
        assertThat(connectionStorage.get("vx-redis-proc").getClientIp()).isEqualTo("10.0.0.1");
        assertThat(connectionStorage.getByDuplicationKey(USER)).extracting(VxConnectionInfo::getProcId).containsExactly("vx-redis-proc");

        connectionStorage.remove("vx-redis-proc");
        assertThat(connectionStorage.contains("vx-redis-proc")).isFalse();
    }

    @Test
    void removeDropsTheConnectionUnderEveryDuplicationKey() {
        for (String duplicationKey : List.of(USER, "vx-redis-other")) {
            connectionStorage.add("vx-redis-proc2", AuthenticationPollingClientInfo.builder()
                    .procId("vx-redis-proc2").userKey(USER).duplicationKey(duplicationKey).checkNumber(new AtomicInteger()).build());
        }

        connectionStorage.remove("vx-redis-proc2");
        assertThat(connectionStorage.contains("vx-redis-proc2")).isFalse();
        assertThat(connectionStorage.get("vx-redis-proc2")).isNull();
    }
}
