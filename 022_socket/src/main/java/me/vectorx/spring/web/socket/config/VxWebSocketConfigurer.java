package me.vectorx.spring.web.socket.config;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.config.annotation.SockJsServiceRegistration;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistration;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.server.HandshakeHandler;
import org.springframework.web.socket.server.HandshakeInterceptor;

/**
 * VectorX WebSocket Configuration 구성 Factory 클래스
 *     - FactoryBean 인터페이스를 통해 생성 로직을 위임하고, 설정 옵션부분을 재정의함으로서 Configuration 구성할 수 있습니다.
 *     - 확장을 열어두고 기본 구성 방식에 대한 재사용성을 높였습니다. (구현상 재정의한 메소드는 변경할 수 있습니다.)
 *     - 기본 제공하는 HandlerMapping URL을 클래스 로딩시 알 수 있도록 컨피그 마다 paths 멤버를 두었습니다.
 *       이 값은 VxWebSocketApplicationListener에서 수집하여 VxWebProperties의 websocket url 목록에 추가합니다.
 */
public class VxWebSocketConfigurer implements FactoryBean<WebSocketConfigurer> {
	private WebSocketHandler websocketHandler;
	/**
	 * Called with no paths, varargs gives an empty array, not null. The listener reads this array
	 * through getPaths to build the URL list.
	 */
	private String[] paths;
	private HandshakeHandler handshankeHandler;

	public VxWebSocketConfigurer(@Nonnull WebSocketHandler webSocketHandler, String... paths) {
		this.websocketHandler = webSocketHandler;
		this.paths = paths;
	}

	public WebSocketHandler getWebSocketHandler() {
		return websocketHandler;
	}

	/**
	 * Optional injection. If no HandshakeHandler bean exists, the field stays null and the
	 * registration below keeps the framework's default handshake handler.
	 */
	@Autowired(required = false)
	public void setHandshakeHandler(HandshakeHandler handshankeHandler) {
		this.handshankeHandler = handshankeHandler;
	}

	/**
	 * WebSocket 연결을 핸들링합니다.
	 */
	protected HandshakeHandler handshakeHandler() {
		return handshankeHandler;
	}

	/**
	 * 허용되는 Origin 대상을 정의합니다.
	 *     - 기본값은 빈 목록이며, 이 경우 동일 Origin 요청만 허용됩니다.
	 */
	protected String[] allowedOrigins() {
		return new String[0];
	}

	/**
	 * 확장 인터셉터 리스트를 나타냅니다.
	 */
	protected HandshakeInterceptor[] interceptors() {
		return new HandshakeInterceptor[0];
	}

	/**
	 * SocksJs 지원 여부를 나타냅니다.
	 *     - 기본값은 true 입니다.
	 */
	protected boolean socketJs() {
		return true;
	}

	public String[] getPaths() {
		return paths;
	}

	/**
	 * 사용자 등록 메소드. 기본적으로 처리하는 부분외에 확장 전용
	 * @param registration web socket handler 등록 소비자 정보
	 */
	protected void configureWebSocketHandlerRegistration(WebSocketHandlerRegistration registration) {
		// nothing...
	}

	/**
	 * Sock Js 서비스 등록에 필요한 확장 핸들러
	 * @param registration Sock Js 서비스 등록 정보
	 */
	protected void configureSockJsServiceRegistration(SockJsServiceRegistration registration) {
		// nothing...
	}

	/**
	 * Each hook method is called once, here, and its result is captured. Changes made through
	 * setHandshakeHandler after this call do not reach a configurer that has already been created.
	 */
	@Override
	public WebSocketConfigurer getObject() throws Exception {
		final WebSocketHandler websocketHandler = this.websocketHandler;
		final String[] paths = this.paths;
		final HandshakeHandler handshakeHandler = handshakeHandler();
		final HandshakeInterceptor[] interceptors = interceptors();
		final String[] allowedOrigins = allowedOrigins();
		final boolean socketJs = socketJs();
		// Captured so that a subclass's overrides of the two configure hooks run when the registry
		// invokes the callback.
		final VxWebSocketConfigurer configurer = this;

		return new WebSocketConfigurer() {
			/**
			 * Spring socket configurer의 핸들러 매핑 등록 메소드
			 * @param registry web socket 핸들러 / 매핑 등록 구성자
			 */
			@Override
			public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
				// The handler, paths, interceptors and origins come from the values captured when
				// getObject ran, not from fresh calls.
				final WebSocketHandlerRegistration registration =
						registry.addHandler(websocketHandler, paths)
								.addInterceptors(interceptors)
								.setAllowedOrigins(allowedOrigins);

				if (handshakeHandler != null) {
					registration.setHandshakeHandler(handshakeHandler);
				}

				// 하위클래스에서 필요시 핸들러 등록 사용자정의부분을 재정의하여 처리할 수 있는 위임 메소드
				configurer.configureWebSocketHandlerRegistration(registration);

				// SocksJs 지원 여부를 체크하고, false라면 socks js 등록 메소드를 호출하지 않음.
				if (socketJs) {
					// Skipped when socketJs() is false. The paths then accept only native
					// WebSocket handshakes, and the SockJS hook is never called.
					configurer.configureSockJsServiceRegistration(registration.withSockJS());
				}
			}
		};
	}

	@Override
	public Class<?> getObjectType() {
		return WebSocketConfigurer.class;
	}
}
