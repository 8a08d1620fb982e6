package me.vectorx.spring.data.logging.interfaces.info.logging;

import lombok.Data;

/**
 * 인터페이스 요청 이력 등록 정보. id/version 으로 등록된 인터페이스를 찾고, 시스템/채널 코드가 비면 현재 프로세스 정보를 쓴다.
 */
@Data
public class VxInterfaceRequestLoggingInfo {

    private String id;
    private String version;
    private String systemCode;
    private String channelCode;
    private String requestContent;
}
