/*
 * Answers periodic polling requests from authenticated clients and keeps each client process in a
 * shared connection storage, keyed by process id, to detect expired and duplicated sessions.
 * handleRequestInternal checks the polled client against the current authentication and stores it.
 * Through whenConnected it then flags other processes that share the same duplication key as
 * duplicated, and those processes are refused on their own next poll. The first successful poll
 * also starts a single background loop on the controller's own executor. That loop raises a check
 * counter on every stored connection and unauthenticates those whose counter passes four. destroy
 * shuts the executor down, which ends that loop.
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
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.utils.VxTransactionUtils;
import me.vectorx.spring.mvc.rest.model.VxRestErrResult;
import me.vectorx.spring.mvc.rest.model.VxRestResult;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.listener.VxAuthenticationListener;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.properties.AuthenticationDuplicationCheckType;
import me.vectorx.spring.security.connection.VxConnectionInfo;
import me.vectorx.spring.security.connection.VxConnectionStorage;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

@Slf4j
public class VxSessionAuthenticationCheckController extends AbstractController implements DisposableBean {

    protected final VxAuthenticationProcessor processor;
    protected final String parameterName;
    /**
     * Passed with the request parameter to AuthenticationPollingClientInfo.from to read the polled
     * client info.
     */
    protected final String secretKey;
    protected final Executor executor;
    /**
     * Shared between request threads and the executor tasks started by whenConnected and
     * checkAutoLogout, which all read and write it.
     */
    protected VxConnectionStorage<AuthenticationPollingClientInfo> connectionStorage;

    /**
     * Switched once by checkAutoLogout so that the auto-logout loop starts at most once per
     * controller instance.
     */
    private AtomicBoolean scheduledAutoLogout = new AtomicBoolean(false);

    public VxSessionAuthenticationCheckController(VxAuthenticationProcessor processor, String parameterName, String secretKey
        , VxConnectionStorage<?> connectionStorage) {
        this.processor = processor;
        this.parameterName = parameterName;
        this.secretKey = secretKey;
        this.connectionStorage = (VxConnectionStorage<AuthenticationPollingClientInfo>) connectionStorage;

        // Each controller builds its own pool, and destroy shuts it down; both the duplicate
        // marking and the auto-logout loop run on it.
        this.executor = createDefaultAsyncExecutor();
    }

    private static Executor createDefaultAsyncExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(10);        // 기본 활성 쓰레드 수
        executor.setQueueCapacity(50);      // 설정된 쓰레드가 모두 활성 상태 일 경우 큐에 저장되는 요청 작업
        executor.setMaxPoolSize(100);         // 큐가 가득찬 경우 최대 쓰레드 풀
        executor.setBeanName("authPollingScheduler");
        executor.setAwaitTerminationSeconds(60);
        executor.setThreadNamePrefix("auth-polling-thread-");
        // Non-daemon threads keep the JVM running until destroy shuts the pool down.
        executor.setDaemon(false);
        executor.initialize();
        return executor;
    }


    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView result = new ModelAndView();
        // Picks the REST view for this request; every path below only fills its model with a
        // success or failure map.
        result.setView(VxWebUtils.getAppropriateRestView(request));

        VxAuthenticationManager authenticationManager = VxApplicationContextProvider.getBean(VxAuthenticationManager.class);

        try {

            // The client info is read from one request parameter using the secret key. A failure
            // here falls to the catch block and yields UNKNOWN_ERROR, unless the exception
            // implements VxResponseCode.
            AuthenticationPollingClientInfo clientInfo = AuthenticationPollingClientInfo
                .from(request.getParameter(parameterName), secretKey);

            // No authentication, an unauthenticated state or a user key that differs from the
            // polled one marks the stored entry expired. Later polls with the same process id are
            // then refused at the isExpired check below, even after authentication is restored.
            if (authenticationManager.getAuthentication() == null
                || authenticationManager.isAuthenticated() == false
                || !StringUtils.equals(authenticationManager.getUserKey(), clientInfo.getUserKey())) {
                clientInfo.setExpired(true);
                connectionStorage.add(clientInfo.getProcId(), clientInfo);
                throw VxSecurityResponseCodes.EXPIRED_AUTHENTICATION.exception();
            }

            // 중복 확인 사용 시 현재 인증의 프로세스 ID와 일치하는지 확인
            if (!processor.getAuthenticationProperties().getDuplicationCheckType()
                .equals(AuthenticationDuplicationCheckType.NONE)
                && !StringUtils.equals(authenticationManager.getAuthentication().getProcessId(), clientInfo.getProcId())) {
                // Unlike the check above, this refusal stores nothing for the polled process.
                throw VxSecurityResponseCodes.EXPIRED_AUTHENTICATION.exception();
            }

            // A new process id is stored and triggers duplicate detection. Example: a user polls
            // from process a, then from process b with the same duplication key; b's whenConnected
            // flags a, and a's next poll fails with DUPLICATED_AUTHENTICATION.
            if (!connectionStorage.contains(clientInfo.getProcId())) {
                connectionStorage.add(clientInfo.getProcId(), clientInfo);
                whenConnected(clientInfo);
            } else {
                // The stored entry, not the freshly parsed one, carries the duplicated and expired
                // flags set by whenConnected and by the first check above.
                VxConnectionInfo sessionClientInfo = connectionStorage.get(clientInfo.getProcId());

                // 브라우저 당 하나의 세션만 가능할 시
                if (!processor.getAuthenticationProperties().getDuplicationCheckType()
                    .equals(AuthenticationDuplicationCheckType.NONE)
                    && sessionClientInfo.isDuplicated()) {
                    throw VxSecurityResponseCodes.DUPLICATED_AUTHENTICATION.exception();
                }

                // 해당 세션의 유효기간이 종료되었는 지 확인
                if (sessionClientInfo.isExpired()) {
                    throw VxSecurityResponseCodes.EXPIRED_AUTHENTICATION.exception();
                }

                // Overwrites the stored entry with the parsed client info and reruns duplicate
                // detection, so each successful poll flags other processes of the same duplication
                // key again.
                connectionStorage.add(clientInfo.getProcId(), clientInfo);
                whenConnected(clientInfo);
            }

            result.getModel().putAll(VxRestResult.successAsMap(null));
            return result;
        } catch (Exception e) {
            // Exceptions implementing VxResponseCode, such as EXPIRED_AUTHENTICATION, are reported
            // with their own code; anything else becomes UNKNOWN_ERROR. In both cases the same
            // view is returned with a failure map instead of a thrown error.
            if (e instanceof VxResponseCode) {
                result.getModel().putAll(VxRestErrResult.failureAsMap((VxResponseCode) e, null));
                return result;
            } else {
                result.getModel().putAll(VxRestErrResult.failureAsMap(VxCoreResponseCodes.UNKNOWN_ERROR, null));
                return result;
            }
        }

    }

    private void whenConnected(VxConnectionInfo clientInfo) {
        // Called on every successful poll, but only the first call starts the loop.
        checkAutoLogout();
        log.debug("connected polling user - userKey:{}, prodId:{}, sessions: {}"
            , clientInfo.getUserKey(), clientInfo.getProcId(), connectionStorage.getAll().size());
        // With duplication checking off, only the loop start and the log line apply.
        if (processor.getAuthenticationProperties().getDuplicationCheckType()
            .equals(AuthenticationDuplicationCheckType.NONE)) {
            return;
        }

        // Marking runs on the executor, so the poll response can return before other sessions are
        // flagged; a flagged session sees the flag only on its next poll.
        CompletableFuture.runAsync(() -> connectionStorage.getByDuplicationKey(clientInfo.getDuplicationKey())
                .stream()
                .peek(session -> log.debug("session peek : {}", session))
                .filter(session -> {
                    String sessionProcId = session.getProcId();
                    String duplicationUserKey = session.getDuplicationKey();
                    // Keeps sessions with the caller's duplication key but another process id, so
                    // the caller never flags itself.
                    return StringUtils.equals(duplicationUserKey, clientInfo.getDuplicationKey())
                        && !StringUtils.equals(sessionProcId, clientInfo.getProcId());
                })
                .filter(session -> {
                            if (processor.getAuthenticationProperties().getDuplicationCheckType()
                                .equals(AuthenticationDuplicationCheckType.BY_IP_ADDRESS)) {
                                // With BY_IP_ADDRESS, a session from the caller's own IP is left
                                // alone: two processes on the same address are not flagged, while
                                // a session from another address is.
                                return !StringUtils.equals(session.getClientIp(), clientInfo.getClientIp());
                            } else {
                                return true;
                            }
                        }
                )
                .forEach(session -> {
                    session.setDuplicated(true); // 중복 세션으로 설정
                    // Writes the flag back so the stored entry carries it, since
                    // handleRequestInternal reads the flag from the stored entry.
                    connectionStorage.add(session.getProcId(), session);

                    try {
                        Thread.sleep(5);
                    } catch (Exception exception) {
                    }
                }), executor);
    }

    /**
     * 세션 상태 자동 확인 루틴
     */
    private void checkAutoLogout() {
        if (!this.scheduledAutoLogout.compareAndSet(false, true)) {
            return;
        }


        CompletableFuture.runAsync(() -> {
            try {
                // Runs until the thread is interrupted, such as when the executor shuts down. Any
                // other exception ends the loop; it is logged, and the flag stays set, so the loop
                // is not started again.
                while (!Thread.currentThread().isInterrupted()) {

                    List<VxConnectionInfo> logoutClients = new ArrayList<>();

                    connectionStorage.getAll().forEach(connection -> {
                        // Each pass raises every stored counter by one and writes it back; an
                        // entry is logged out on the pass where its counter reaches 5. Example: a
                        // counter stored at 0 and not replaced by a new poll reads 1, 2, 3, 4, 5
                        // over five passes about ten seconds apart, so it goes on the fifth,
                        // roughly forty seconds after the first.
                        int checkNumber = connection.getCheckNumber().incrementAndGet();
                        connectionStorage.add(connection.getProcId(), connection);
                        if (checkNumber > 4) {
                            log.info("execute auto logout : {}", connection);
                            logoutClients.add(connection);
                        }

                    });

                    log.info("start unauthentication : {}", logoutClients.size());

                    for (VxConnectionInfo connectionInfo : logoutClients) {
                        try {
                            executeUnAuthentication(connectionInfo);
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag so the sleep below fails at once and the
                            // while condition ends the loop.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }

                    try {
                        // Ten seconds between passes; together with the limit of 4, this sets how
                        // long a connection whose counter keeps rising survives.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }

                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }, executor);
    }

    private void executeUnAuthentication(VxConnectionInfo clientInfo) {
        // Removal comes first, so the entry is gone by the next pass even if notifying the
        // listener fails.
        connectionStorage.remove(clientInfo.getProcId());
        log.info("disconnected polling user - userKey:{}, prodId:{}"
            , clientInfo.getUserKey(), clientInfo.getProcId());

        VxAuthenticationListener<?, ?> listener = processor.getAuthenticationListener();
        if (listener != null) {
            try {
                // The listener runs inside a transaction. Its own failure returns 0 instead of
                // propagating, and any exception from the transaction call is ignored, so one
                // failing client does not stop the rest of the logout batch.
                VxTransactionUtils.execute((status) -> {
                            try {
                                listener.onAutomaticUnauthenticated(processor
                                    , clientInfo.getProcId()
                                    , clientInfo.getUserKey()
                                    , clientInfo.getClientIp()
                                );
                            } catch (Exception unauthenticationException) {
                                return 0;
                            }
                            return 1;
                        }, clientInfo
                        , VxTransactionUtils.TransactionExecuteOption.withDefault()
                );
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void destroy() {
        // With the default settings, shutdown interrupts running tasks, which ends the auto-logout
        // loop, and then waits up to the 60 seconds set above for them to finish.
        if (executor instanceof ThreadPoolTaskExecutor) {
            ((ThreadPoolTaskExecutor) executor).shutdown();
        }
    }

}
