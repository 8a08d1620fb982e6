package me.vectorx.spring.data.logging.interfaces.info;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * XML 리소스의 인터페이스 정의 목록.
 *
 * <pre>
 * &lt;interfaces&gt;
 *   &lt;interfaceInfo id="A01" version="1.0" type="REST_API_JSON" direction="OUTBOUND" logType="ALL"&gt;
 *     &lt;name&gt;...&lt;/name&gt;
 *   &lt;/interfaceInfo&gt;
 * &lt;/interfaces&gt;
 * </pre>
 */
@Data
@JacksonXmlRootElement(localName = "interfaces")
public class VxXmlInterfaceInfo {

    @JacksonXmlProperty(localName = "interfaceInfo")
    private List<Info> interfaceInfo;

    /**
     * 인터페이스 한 건. 속성과 하위 요소 어느 쪽으로 써도 읽힌다.
     */
    @Data
    public static class Info {
        private String id;
        private String version;
        private String name;
        private VxInterfaceType type;
        private VxInterfaceLogType logType;
        private VxInterfaceDirection direction;
        private String systemCode;
        private String rmk;
        private String url;
        private VxInterfaceHttpMethod httpMethod;
        private boolean limitByIpAddress;
        private String allowedIpAddresses;
        private boolean allowedAuthenticated;
        private boolean limitByChannel;
        /** 허용 채널 목록 (콤마 구분) */
        private String allowedChannels;
        private boolean available = true;
        private Map<String, String> keys;

        public VxInterfaceInfo asInterfaceInfo() {
            VxInterfaceInfo info = new VxInterfaceInfo();
            info.setId(id);
            info.setVersion(version);
            info.setName(name);
            info.setType(type);
            info.setLogType(logType);
            info.setDirection(direction);
            info.setSystemCode(systemCode);
            info.setRmk(rmk);
            info.setUrl(url);
            info.setHttpMethod(httpMethod);
            info.setLimitByIpAddress(limitByIpAddress);
            info.setAllowedIpAddresses(allowedIpAddresses);
            info.setAllowedAuthenticated(allowedAuthenticated);
            info.setLimitByChannel(limitByChannel);
            if (StringUtils.isNotEmpty(allowedChannels)) {
                info.setAllowedChannels(Arrays.asList(StringUtils.split(allowedChannels.replace(" ", ""), ",")));
            }
            info.setAvailable(available);
            info.setKeys(keys);
            return info;
        }
    }
}
