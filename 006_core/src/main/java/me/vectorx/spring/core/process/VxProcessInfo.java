package me.vectorx.spring.core.process;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.core.utils.VxSystemUtils;

/**
 * Trace info of one process: session and request ids, a sequence of calls made in it, and the
 * system and channel codes of the request.
 */
@Getter
@Setter
public class VxProcessInfo {
    private String sessionProcessId;
    private String requestProcessId;
    private Integer processSeq = 0;
    private String systemCode;
    private String channelCode;

    /**
     * New info with fresh session and request ids and sequence 0.
     */
    public static VxProcessInfo create() {
        VxProcessInfo processInfo = new VxProcessInfo();
        processInfo.setSessionProcessId(VxSystemUtils.generateUrl62UUIDv4());
        processInfo.setRequestProcessId(VxSystemUtils.generateUrl62UUIDv4());
        return processInfo;
    }

    /**
     * Adds one to the sequence and returns the new value.
     */
    public synchronized Integer increaseProcessSeq() {
        processSeq = processSeq + 1;
        return processSeq;
    }
}
