/*
 * A Spring MVC controller that handles polling requests carrying an AES-encrypted client parameter
 * and keeps one entry per process id in a connection storage. On each accepted poll it replaces
 * the stored entry, which resets that client's check counter, and starts an async task that flags
 * the same user's other connections as duplicated. On the first connection it also starts a
 * looping background task that logs out clients whose counter passes 4, meaning they stopped
 * polling. `checkDuplicatedAuthentication`, driven by an external scheduler, compares stored
 * refresh tokens with the token store and flags entries as expired or duplicated. Those flags
 * reach the client as error codes on its next poll.
 */
package me.vectorx.spring.autoconfigure.security.duplication.polling;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.data.utils.VxTransactionUtils;
import me.vectorx.spring.mvc.rest.model.VxRestErrResult;
import me.vectorx.spring.mvc.rest.model.VxRestResult;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.listener.VxAuthenticationListener;
import me.vectorx.spring.security.authentication.properties.AuthenticationDuplicationCheckType;
import me.vectorx.spring.security.connection.VxConnectionInfo;
import me.vectorx.spring.security.connection.VxConnectionStorage;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;
import me.vectorx.spring.security.jwt.authentication.provider.VxJwtRefreshTokenModel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

@Slf4j
public class VxJwtAuthenticationDuplicationCheckController extends AbstractController implements DisposableBean {

    protected final VxJwtAuthenticationProcessor processor;
    protected final String parameterName;
    protected final String secretKey;
    protected final Executor executor;
    protected VxConnectionStorage<AuthenticationPollingClientInfo> connectionStorage;
    /**
     * Guards the auto-logout loop so it is started at most once per controller instance, on the
     * first connection; it is never reset, so the loop is not restarted if it ends.
     */
    private final AtomicBoolean scheduledAutoLogout = new AtomicBoolean(false);

    public VxJwtAuthenticationDuplicationCheckController(
            VxJwtAuthenticationProcessor processor,
            String parameterName,
            String secretKey,
            VxConnectionStorage<?> connectionStorage) {
        this.processor = processor;
        this.parameterName = parameterName;
        this.secretKey = secretKey;
        //noinspection unchecked
        this.connectionStorage = (VxConnectionStorage<AuthenticationPollingClientInfo>) connectionStorage;
        executor = createDefaultAsyncExecutor();
    }

    /**
     * The pool keeps 10 core threads, queues up to 50 tasks and only grows toward 100 threads once
     * the queue is full. The auto-logout loop occupies one thread for the controller's lifetime.
     */
    private static Executor createDefaultAsyncExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(10);
        executor.setQueueCapacity(50);
        executor.setMaxPoolSize(100);
        executor.setBeanName("authPollingScheduler");
        executor.setAwaitTerminationSeconds(60);
        executor.setThreadNamePrefix("auth-polling-thread-");
        executor.setDaemon(false);
        executor.initialize();
        return executor;
    }

    /**
     * The cast holds because the constructor always assigns the pool built by
     * `createDefaultAsyncExecutor`.
     */
    @Override
    public void destroy() {
        ((ThreadPoolTaskExecutor) executor).shutdown();
    }

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ModelAndView result = new ModelAndView();
        result.setView(VxWebUtils.getAppropriateRestView(request));
        try {
            AuthenticationPollingClientInfo clientInfo =
                    AuthenticationPollingClientInfo.from(request.getParameter(parameterName), secretKey);
            // If decryption fails, `from` returns null and this call throws, so the client gets
            // UNKNOWN_ERROR from the catch below.
            if (!connectionStorage.contains(clientInfo.getProcId())) {
                connectionStorage.add(clientInfo.getProcId(), clientInfo);
                whenConnected(clientInfo);
            } else {
                AuthenticationPollingClientInfo sessionClientInfo =
                        connectionStorage.get(clientInfo.getProcId());
                // Flags set by the background tasks are checked before the entry is replaced. When
                // one is set, the flagged entry stays stored, its counter keeps rising, and every
                // poll fails until auto-logout removes it; after that, the next poll registers
                // afresh.
                if (sessionClientInfo.isDuplicated()) {
                    throw VxSecurityResponseCodes.DUPLICATED_AUTHENTICATION.exception();
                }
                if (sessionClientInfo.isExpired()) {
                    throw VxSecurityResponseCodes.EXPIRED_AUTHENTICATION.exception();
                }
                // Replacing the entry with the freshly decoded object resets `checkNumber` to 0
                // and clears both flags, which is what keeps an actively polling client from being
                // logged out.
                connectionStorage.add(clientInfo.getProcId(), clientInfo);
                whenConnected(clientInfo);
            }
            result.getModel().putAll(VxRestResult.successAsMap(null));
            return result;
        } catch (Exception e) {
            // Response-code exceptions keep their own code; anything else, including a null
            // client, is reported as UNKNOWN_ERROR.
            if (e instanceof VxResponseCode) {
                result.getModel().putAll(VxRestErrResult.failureAsMap((VxResponseCode) e, null));
            } else {
                result.getModel().putAll(VxRestErrResult.failureAsMap(VxCoreResponseCodes.UNKNOWN_ERROR, null));
            }
            return result;
        }
    }

    private void whenConnected(AuthenticationPollingClientInfo clientInfo) {
        checkAutoLogout();
        log.debug("connected polling user - userKey:{}, prodId:{}", clientInfo.getUserKey(), clientInfo.getProcId());
        // Example: user A is connected as p1 and p2 under one duplication key, and p3 connects. p1
        // and p2 pass the first filter (same user key, other proc id), are flagged and re-stored,
        // and their next polls fail with DUPLICATED_AUTHENTICATION.
        CompletableFuture.runAsync(
                () -> {
                    connectionStorage.getByDuplicationKey(clientInfo.getDuplicationKey()).stream()
                            .peek(session -> log.debug("session peek : {}", session.getProcId()))
                            .filter(
                                    session -> {
                                        String sessionProcId = session.getProcId();
                                        String sessionUserKey = session.getUserKey();
                                        return StringUtils.equals(sessionUserKey, clientInfo.getUserKey())
                                                && !StringUtils.equals(sessionProcId, clientInfo.getProcId());
                                    })
                            .filter(
                                    session -> {
                                        // IP Address 기반 중복 인증 처리 시
                                        if (processor
                                                .getAuthenticationProperties()
                                                .getDuplicationCheckType()
                                                .equals(AuthenticationDuplicationCheckType.BY_IP_ADDRESS)) {
                                            // In IP-address mode, only connections from a
                                            // different client IP count as duplicates, so several
                                            // processes on one machine can coexist.
                                            return !StringUtils.equals(session.getClientIp(), clientInfo.getClientIp());
                                        }
                                        return true;
                                    })
                            .forEach(
                                    session -> {
                                        log.debug("broadcast session : {}", session.getProcId());
                                        session.setDuplicated(true);
                                        // The flagged session is re-added so that the handler's
                                        // `get` on that client's next poll sees the flag.
                                        connectionStorage.add(session.getProcId(), session);
                                        try {
                                            // Flagged sessions are processed one per second, so a
                                            // user with many stale connections is flagged
                                            // gradually on a pool thread.
                                            Thread.sleep(1_000L);
                                        } catch (Exception e) {
                                            // ignore
                                        }
                                    });
                },
                executor);
    }

    private void checkAutoLogout() {
        if (!scheduledAutoLogout.compareAndSet(false, true)) {
            // 이미 스케줄이 등록된 경우 실행하지 않음
            return;
        }

        CompletableFuture.runAsync(
                () -> {
                    try {
                        while (true) {
                            List<AuthenticationPollingClientInfo> logoutClients = new ArrayList<>();
                            connectionStorage.getAll().forEach(v -> {
                                // Every cycle raises each client's counter, and only a poll resets
                                // it. Example: a client polls once and then stops; the next cycles
                                // raise its count to 1, 2, 3, 4, 5, and on the fifth, about 50
                                // seconds later, it exceeds 4 and is logged out.
                                int checkNumber = v.getCheckNumber().incrementAndGet();
                                // The entry is re-stored so that the incremented counter is kept
                                // for the next cycle.
                                connectionStorage.add(v.getProcId(), v);
                                if (checkNumber > 4) {
                                    log.debug("execute auto logout : {}", v.getProcId());
                                    logoutClients.add(v);
                                }
                            });
                            log.debug("start unauthentication : {}", logoutClients.size());
                            for (VxConnectionInfo connectionInfo : logoutClients) {
                                try {
                                    executeUnAuthentication(connectionInfo);
                                    Thread.sleep(10L);
                                } catch (InterruptedException e) {
                                    // An interrupt, such as one from pool shutdown, ends the loop
                                    // for good; because `scheduledAutoLogout` stays true, no later
                                    // connection restarts it.
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                            }
                            try {
                                Thread.sleep(10_000L);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Any other exception escaping a cycle also ends the loop after logging.
                        log.error(e.getMessage(), e);
                    }
                },
                executor);
    }

    private void executeUnAuthentication(VxConnectionInfo clientInfo) {
        // The entry is removed before the listener is notified, so a poll arriving meanwhile with
        // the same proc id is registered as a new connection.
        connectionStorage.remove(clientInfo.getProcId());
        log.debug("disconnected polling user - userKey:{}, prodId:{}", clientInfo.getUserKey(), clientInfo.getProcId());
        // 로그아웃 이후 처리
        VxAuthenticationListener<?, ?> listener = processor.getAuthenticationListener();
        if (listener != null) {
            try {
                // The listener runs inside a transaction with default options; its failures map to
                // a return value of 0, and errors from the transaction helper are swallowed, so a
                // failed notification does not stop the auto-logout loop.
                VxTransactionUtils.execute(
                        p -> {
                            try {
                                //noinspection unchecked
                                listener.onAutomaticUnauthenticated(
                                        processor,
                                        clientInfo.getProcId(),
                                        clientInfo.getUserKey(),
                                        clientInfo.getClientIp());
                                return 1;
                            } catch (Exception e) {
                                return 0;
                            }
                        },
                        clientInfo,
                        VxTransactionUtils.TransactionExecuteOption.withDefault());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 중복 인증 체크기능. 사용 시 scheduler 연동 필요.
     */
    public void checkDuplicatedAuthentication() {
        log.info("checkDuplicatedAuthentication started....");
        // Collects the refresh token of every stored client; when nothing is stored, the token
        // store is not queried at all.
        List<String> tokens = new ArrayList<>();
        connectionStorage.getAll().forEach(v -> tokens.add(v.getRefreshToken()));
        if (CollectionUtils.isEmpty(tokens)) {
            log.info("checkDuplicatedAuthentication finished....");
            return;
        }
        // Tokens missing from the returned list are treated as expired. Tokens that are present
        // are inspected for a negative use count, which marks reuse of the same token.
        List<VxJwtRefreshTokenModel> refreshTokens = processor.getJwtRefreshTokenStore().getTokenUsedList(tokens);
        connectionStorage.getAll().forEach(v -> {
            // Skips entries added after `tokens` was built, whose tokens were not part of the
            // query.
            if (!tokens.contains(v.getRefreshToken())) {
                return;
            }
            if (refreshTokens.stream()
                    .noneMatch(rt -> StringUtils.equals(rt.getRefreshToken(), v.getRefreshToken()))) {
                // 만료이므로 해당 세션 만료 처리 (폴링되고 있는 클라이언트)
                // 클라이언트에서는 세션 만료 예외 처리되어야 하고, 만료된 인증에 대한 갱신 작업 처리되어야 정상터널링 가능
                v.setExpired(true);
                connectionStorage.add(v.getProcId(), v);
                return;
            }
            VxJwtRefreshTokenModel tokenInfo = refreshTokens.stream()
                    .filter(rt -> StringUtils.equals(rt.getRefreshToken(), v.getRefreshToken()))
                    .findFirst()
                    .orElse(null);
            if (tokenInfo == null) {
                return;
            }
            // A null use count is treated as not duplicated; only a negative count flags the
            // session.
            if (tokenInfo.getUseCnt() != null && tokenInfo.getUseCnt() < 0) {
                // 중복 토큰 발견
                log.info("duplicated token : procId={}", v.getProcId());
                v.setDuplicated(true);
                connectionStorage.add(v.getProcId(), v);
            }
        });
        log.info("checkDuplicatedAuthentication finished....");
    }
}
