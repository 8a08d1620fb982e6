package me.vectorx.spring.web.socket.config;

import java.util.List;

import me.vectorx.spring.web.core.properties.VxWebProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.Ordered;

/**
 * VectorX web 애플리케이션 부트 초기화 이벤트 청취자
 *     - 등록된 Web Socket configurer 구성을 기반으로 web socket url 리스트를 준비합니다.
 */
public class VxWebSocketApplicationListener implements ApplicationListener<ContextRefreshedEvent>, Ordered {
	/**
	 * ContextRefreshedEvent can arrive more than once, for example on a context refresh. This flag
	 * makes the paths get collected only once, so no URL is added twice.
	 */
	private boolean loaded = false;
	private VxWebProperties webProperties;
	private List<VxWebSocketConfigurer> configurers;

	public VxWebSocketApplicationListener(VxWebProperties webProperties, List<VxWebSocketConfigurer> configurers) {
		this.webProperties = webProperties;
		this.configurers = configurers;
	}

	@Override
	public int getOrder() {
		// Highest precedence, so the URLs are in place before lower-ordered refresh listeners run.
		return Integer.MIN_VALUE;
	}

	/**
	 * VectorX web 애플리케이션 부트 초기화 시 이벤트 처리 메소드
	 * @param event web 컨텍스트 초기화 이벤트
	 */
	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		if (loaded) {
			// 이미 완료된 경우, 추가 이벤트는 무시
			return;
		}

		loaded = true; // 재실행 방지를 위한 적재완료 처리

		if (configurers != null) {
			configurers.forEach(configurer -> {
				String[] paths = configurer.getPaths();
				if (paths != null) {
					for(int i = 0; i < paths.length; i++) {
						// Null and empty entries are skipped. Every other entry is added as it is.
						if (StringUtils.isNotEmpty(paths[i])) {
							webProperties.getWebsocketUrls().add(paths[i]);
						}
					}
				}
			});
		}
	}
}
