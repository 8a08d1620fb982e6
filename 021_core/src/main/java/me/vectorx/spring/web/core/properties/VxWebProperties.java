package me.vectorx.spring.web.core.properties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 웹 설정을 관리하는 프로퍼티 클래스입니다.
 * <p>
 * 설정값은 {@code vx.web} 접두어로 애플리케이션 설정 파일에서 로드됩니다.
 */
@Data
@ConfigurationProperties(value = "vx.web", ignoreUnknownFields = true, ignoreInvalidFields = true)
public class VxWebProperties {

    /**
     * Bound from vx.web.websocket-urls. It starts empty so an unset or invalid value leaves an
     * empty list.
     */
    private List<String> websocketUrls = new ArrayList<>();
}
