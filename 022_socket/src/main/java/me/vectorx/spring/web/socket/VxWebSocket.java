package me.vectorx.spring.web.socket;

/**
 * Websocket 색인 클래스
 */
public class VxWebSocket {

}
