package me.vectorx.spring.data.logging.interfaces.info;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 인터페이스 정의 정보. vx.data.logging.interfaces.info."id,version" 설정이나 provider 로부터 채워진다.
 */
@Data
public class VxInterfaceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 인터페이스 아이디 */
    private String id;
    /** 인터페이스 버전 */
    private String version;
    /** 인터페이스 명 */
    private String name;
    /** 인터페이스 유형 */
    private VxInterfaceType type;
    /** 로그 유형 */
    private VxInterfaceLogType logType;
    /** 방향 (IN/OUT) */
    private VxInterfaceDirection direction;
    /** 시스템 코드 */
    private String systemCode;
    /** 비고 */
    private String rmk;
    /** 인터페이스 URL (패턴) */
    private String url;
    /** HTTP 메소드, null 이면 모든 메소드 */
    private VxInterfaceHttpMethod httpMethod;
    /** IP 제한 여부 */
    private boolean limitByIpAddress;
    /** 허용 IP 목록 (콤마 구분) */
    private String allowedIpAddresses;
    /** 인증 필요 여부 */
    private boolean allowedAuthenticated;
    /** 채널 제한 여부 */
    private boolean limitByChannel;
    /** 허용 채널 목록 */
    private List<String> allowedChannels;
    /** 사용 여부 */
    private boolean available = true;
    /** 인터페이스 키/값 */
    private Map<String, String> keys;
}
