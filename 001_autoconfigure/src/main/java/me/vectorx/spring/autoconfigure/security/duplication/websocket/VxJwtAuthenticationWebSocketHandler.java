/*
 * Runs a WebSocket handler that ties each connection to a JWT login and enforces one login per
 * user across connections. When a connection opens, the handler asynchronously tells the user's
 * other connections that they have been replaced and then closes them. When a connection closes,
 * the login is ended at once for an abnormal close; for a normal close, the user gets a short wait
 * to reconnect first. Ending a login means removing its refresh token from the store and notifying
 * the authentication listener. All of this reads the base class's shared CONNECTION_SESSIONS map,
 * and the async work runs on the base class's executor.
 */
package me.vectorx.spring.autoconfigure.security.duplication.websocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.security.authentication.listener.VxAuthenticationListener;
import me.vectorx.spring.security.authentication.properties.AuthenticationDuplicationCheckType;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;
import me.vectorx.spring.security.jwt.authentication.provider.VxJwtRefreshTokenModel;
import me.vectorx.spring.security.jwt.authentication.store.VxJwtRefreshTokenStore;
import me.vectorx.spring.web.socket.handlers.VxCommandMessage;
import me.vectorx.spring.web.socket.handlers.VxCommandMessageListener;
import me.vectorx.spring.web.socket.handlers.VxEncryptedTextWebSocketHandler;
import me.vectorx.spring.web.socket.handlers.VxWebSocketClientInfo;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.WebSocketSession;

@Slf4j
public class VxJwtAuthenticationWebSocketHandler
    extends VxEncryptedTextWebSocketHandler<AuthenticationWebSocketClientInfo> {

  public static final String REFRESH_TOKEN_PARAMETER_KEY = "RefreshToken";

  /**
   * Command types written into VxCommandMessage.commandType by makeCommandMessage; the client sees
   * only this value to tell a duplicate-login notice from an expiry notice.
   */
  public static final String DUPLICATED_AUTHENTICATION_COMMAND_TYPE = "DUPLICATED_AUTHENTICATION";
  public static final String EXPIRED_AUTENTICATION_COMMAND_TYPE = "EXPIRED_AUTENTICATION";

  // The base map typed as this handler's client info, which createClientInfo puts into it
  @SuppressWarnings({"unchecked", "rawtypes"})
  protected static final Map<WebSocketSession, AuthenticationWebSocketClientInfo> CONNECTION_SESSIONS = (Map) VxEncryptedTextWebSocketHandler.CONNECTION_SESSIONS;

  /**
   * Supplies the refresh token store, the authentication listener and the duplication-check
   * properties that every check in this handler reads.
   */
  protected VxJwtAuthenticationProcessor processor;

  protected boolean schedulerStarted;

  protected VxJwtAuthenticationWebSocketHandler(
      VxJwtAuthenticationProcessor processor,
      String secretKey) {
    // Falls back to a pool built here when the caller supplies no executor.
    this(processor, secretKey, createDefaultAsyncExecutor());
  }

  protected VxJwtAuthenticationWebSocketHandler(
      VxJwtAuthenticationProcessor processor,
      String secretKey,
      Executor asyncExecutor) {

    // RefreshTokenUpdatedCommandMessageListener is the only command listener handed to the base
    // class for incoming messages.
    super(
        asyncExecutor,
        secretKey,
        new VxCommandMessageListener[]{new RefreshTokenUpdatedCommandMessageListener()});

    this.processor = processor;
  }

  private static Executor createDefaultAsyncExecutor() {
    ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();

    // With ThreadPoolTaskExecutor, threads beyond the 2 core threads start only once 10 tasks are
    // queued, and pool growth stops at 100 threads.
    executor.setCorePoolSize(2);
    executor.setQueueCapacity(10);
    executor.setMaxPoolSize(100);
    executor.setBeanName("authWebSocketScheduler");
    executor.setAwaitTerminationSeconds(60);
    executor.setThreadNamePrefix("auth-ws-thread-");
    // Non-daemon threads keep the JVM alive, and shutdown waits up to 60 seconds for running
    // tasks.
    executor.setDaemon(false);

    // The executor is created with new rather than as a Spring bean, so no lifecycle callback
    // runs; it must be initialized here before tasks are submitted.
    executor.initialize();

    return executor;
  }

  @Override
  protected AuthenticationWebSocketClientInfo createClientInfo(WebSocketSession session) {
    // The info returned here is what the base class stores in CONNECTION_SESSIONS, so every lookup
    // below sees its procId, userKey, clientIp and refresh token.
    return AuthenticationWebSocketClientInfo.from(session);
  }

  @Override
  public void afterConnectionEstablished(WebSocketSession session) throws Exception {
    super.afterConnectionEstablished(session);

    // This lookup runs after super so that the base class has already registered the new session.
    // The new session drops out of the broadcast because its own procId matches.
    VxWebSocketClientInfo clientInfo = CONNECTION_SESSIONS.get(session);

    broadcastDuplicatedLogin(
        clientInfo.getUserKey(),
        clientInfo.getProcId(),
        clientInfo.getClientIp());
  }

  @Override
  public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {

    // The info is captured before super.afterConnectionClosed runs, so it is available no matter
    // what the base handling does to the shared map.
    AuthenticationWebSocketClientInfo clientInfo = CONNECTION_SESSIONS.get(session);

    super.afterConnectionClosed(session, status);

    if (clientInfo == null) {
      return;
    }

    // Any close code other than NORMAL (1000) ends the login at once, with no grace period.
    if (status.getCode() != CloseStatus.NORMAL.getCode()) {
      executeUnAuthentication(clientInfo);
      return;
    }

    // On a normal close the login stays alive briefly, so a reconnect with the same procId and
    // userKey keeps it.
    CompletableFuture.runAsync(
        () -> {
          // The counter lives in the client info. If it starts at 0, the loop makes four checks
          // with 5 seconds of sleep after each, about 20 seconds in total.
          while (clientInfo.getCheckNumber().incrementAndGet() < 5) {

            // The wait stops when any live session has the same procId and userKey, which counts
            // as a reconnect of the same login.
            boolean stop = CONNECTION_SESSIONS.entrySet()
                .stream()
                .anyMatch(
                    s ->
                        StringUtils.equals(s.getValue().getProcId(), clientInfo.getProcId())
                            && StringUtils.equals(s.getValue().getUserKey(),
                            clientInfo.getUserKey()));

            if (stop) {
              log.info("stop auto logout : {}", clientInfo.getUserKey());
              return;
            }

            try {
              Thread.sleep(5000);
            } catch (InterruptedException e) {
              // An interrupt cuts the wait short and falls through to the logout below.
              break;
            }
          }

          log.info("execute auto logout : {}", clientInfo.getUserKey());
          executeUnAuthentication(clientInfo);
        },
        executor);
  }


  /**
   * Removes the session's refresh token from the store, then tells the listener that the login
   * ended automatically. Each step is skipped when the processor has no store or no listener.
   */
  private void executeUnAuthentication(AuthenticationWebSocketClientInfo clientInfo) {

    VxJwtRefreshTokenStore refreshTokeStore = processor.getJwtRefreshTokenStore();
    VxAuthenticationListener listener = processor.getAuthenticationListener();

    if (refreshTokeStore != null) {
      refreshTokeStore.remove(clientInfo.getRefreshToken());
    }

    if (listener != null) {
      try {
        listener.onAutomaticUnauthenticated(
            processor,
            clientInfo.getProcId(),
            clientInfo.getUserKey(),
            clientInfo.getClientIp());
      } catch (Exception ex) {
        // A listener failure is only logged, so it never propagates into the close handling or the
        // async task.
        log.error(ex.getMessage(), ex);
      }
    }
  }


  /**
   * Runs on the executor, so opening a connection never waits for the other sessions to be
   * notified and closed.
   */
  private void broadcastDuplicatedLogin(String userKey, String procId, String clientIp) {
    CompletableFuture.runAsync(() -> {

          log.info("condition userKey:{}, prodId:{}", userKey, procId);

          CONNECTION_SESSIONS
              .entrySet()
              .stream()
              .peek(session -> log.info("session peek : {}", session.getValue()))
              .filter(
                  session -> {
                    // The target sessions belong to the same user but carry a different procId.
                    // For example, user u1 opening procId B hits session u1/A and skips u1/B.
                    String sessionProcId = session.getValue().getProcId();
                    String sessionUserKey = session.getValue().getUserKey();
                    return StringUtils.equals(sessionUserKey, userKey)
                        && !StringUtils.equals(sessionProcId, procId);
                  })
              .filter(
                  session -> {
                    // In BY_IP_ADDRESS mode, sessions from the same client IP are left open, so
                    // only logins from another address are pushed out; every other mode notifies
                    // them all.
                    if (processor.getAuthenticationProperties()
                        .getDuplicationCheckType()
                        .equals(AuthenticationDuplicationCheckType.BY_IP_ADDRESS)) {
                      return !StringUtils.equals(session.getValue().getClientIp(), clientIp);
                    } else {
                      return true;
                    }
                  })
              .forEach(
                  session -> {
                    log.info("broadcast session : {}", session.getValue());

                    VxCommandMessage message =
                        makeCommandMessage(DUPLICATED_AUTHENTICATION_COMMAND_TYPE, session.getValue());

                    sendCommandMessage(session.getKey(), message);

                    // Each session waits one second after its notice before it is closed. Failures
                    // are swallowed so that one bad session does not stop the loop. The sleeps run
                    // one after another, so N sessions take about N seconds.
                    try {
                      Thread.sleep(1000);
                      session.getKey().close();
                    } catch (Exception e) {
                      // do nothing;
                    }
                  });
        },
        executor);
  }

  /**
   * Checks every connected session's refresh token against the store. A token the store does not
   * return gets EXPIRED; a session that connected after the query is skipped. A negative use count
   * gets DUPLICATED.
   */
  public void checkDuplicatedAuthentication() {

    log.info("checkDuplicatedAuthentication started....");

    // Sends the store one batch query covering all sessions' tokens, not one query per session.
    List<String> tokens = new ArrayList<>();

    this.CONNECTION_SESSIONS.forEach((k, v) -> tokens.add(v.getRefreshToken()));

    if (CollectionUtils.isEmpty(tokens)) {
      return;
    }

    List<VxJwtRefreshTokenModel> refreshTokens =
        processor.getJwtRefreshTokenStore().getTokenUsedList(tokens);

    this.CONNECTION_SESSIONS.forEach(
        (k, v) -> {

          if (!tokens.contains(v.getRefreshToken())) {
            return;
          }

          if (!refreshTokens
              .stream()
              .anyMatch(rt -> StringUtils.equals(rt.getRefreshToken(), v.getRefreshToken()))) {
            sendCommandMessage(k, makeCommandMessage(EXPIRED_AUTENTICATION_COMMAND_TYPE, v));
            return;
          }

          VxJwtRefreshTokenModel tokenInfo =
              refreshTokens
                  .stream()
                  .filter(rt -> StringUtils.equals(rt.getRefreshToken(), v.getRefreshToken()))
                  .findFirst()
                  .orElse(null);

          if (tokenInfo == null) {
            return;
          }

          // A null use count, or one of zero or more, leaves the session alone. Only a value such
          // as -1 triggers the duplicate notice.
          if (tokenInfo.getUseCnt() != null && tokenInfo.getUseCnt() < 0) {
            log.info("duplicated token : {}", v.getRefreshToken());
            sendCommandMessage(k, makeCommandMessage(DUPLICATED_AUTHENTICATION_COMMAND_TYPE, v));
          }
        });
  }

  /**
   * The payload is the whole client info map, so the client receives its own procId, userKey and
   * other fields along with the command type.
   */
  private VxCommandMessage makeCommandMessage(String type, AuthenticationWebSocketClientInfo client) {
    VxCommandMessage message = new VxCommandMessage();
    message.setCommandType(type);
    message.getPayload().putAll(client.toMap());
    return message;
  }

}
