/*
 * Pairs an interface's descriptive info with a mutable nested record of per-call values such as
 * timings, client, request and response data. Lombok's @Data generates accessors, equals, hashCode
 * and toString for both classes.
 */
package me.vectorx.spring.data.logging.interfaces.holder;

import java.time.LocalDateTime;

import lombok.Data;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceHttpMethod;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;

@Data
public class VxInterfaceHolderInfo {
    private VxInterfaceInfo interfaceInfo;
    private VxInterfaceExtractedInfo extractedInfo;

    /**
     * Sets only interfaceInfo, so extractedInfo stays null until a caller assigns one with
     * setExtractedInfo.
     */
    public static VxInterfaceHolderInfo from(VxInterfaceInfo interfaceInfo) {
        VxInterfaceHolderInfo interfaceHolderInfo = new VxInterfaceHolderInfo();
        interfaceHolderInfo.setInterfaceInfo(interfaceInfo);
        return interfaceHolderInfo;
    }

    @Data
    public static class VxInterfaceExtractedInfo {
        private LocalDateTime startDateTime;
        private LocalDateTime endDateTime;
        /**
         * Boxed, so it stays null until set, unlike the primitive flags below, which default to
         * false.
         */
        private Long procMilliSeconds;

        private String clientIp;
        private String userKey;
        private String responseCode;
        private String systemCode;
        private String channelCode;

        private boolean writtenRequestInfo;
        private String requestContent;
        private String requestHeader;
        private String requestParam;
        private String requestUrl;

        private boolean writtenResponseInfo;
        private String responseContent;
        private String responseHeader;
        private Integer httpStatusCode;
        /**
         * For a primitive boolean with an is prefix, Lombok names the accessors isSuccess() and
         * setSuccess().
         */
        private boolean isSuccess;

        private VxInterfaceHttpMethod httpMethod;

        private Integer historyId;
        private String processId;
        private String requestId;
        private Integer reqSeq;

        private Object result;
    }
}
