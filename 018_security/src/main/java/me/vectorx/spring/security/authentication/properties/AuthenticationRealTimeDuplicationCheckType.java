package me.vectorx.spring.security.authentication.properties;

/**
 * Transport for real-time duplicate login detection; NONE disables it entirely.
 */
public enum AuthenticationRealTimeDuplicationCheckType {
    // Real time 중복로그인 체크 안 함
    NONE,

    // Real time 중복로그인 체크를 Web Socket 으로 할 때
    WEB_SOCKET,

    // Real time 중복로그인을 SocketJS로 할 때
    SOCKET_JS,

    // Real time 중복로그인을 polling 방식으로 할 때
    POLLING
}
