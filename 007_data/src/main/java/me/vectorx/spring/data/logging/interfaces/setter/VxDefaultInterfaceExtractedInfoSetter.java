/*
 * Builds the per-call record for interface logging in two steps. set() captures the local IP, the
 * channel and system codes, the session and request ids and the sequence from the current process
 * info, and it stamps the start time. afterSet() later stamps the end time and the elapsed
 * milliseconds. afterSet reads the start time written by set, so set must run first on the same
 * record. The interfaceInfo argument is not read by either step.
 */
package me.vectorx.spring.data.logging.interfaces.setter;

import java.time.Duration;
import java.time.LocalDateTime;

import me.vectorx.spring.core.process.VxProcessInfoContextHolder;
import me.vectorx.spring.core.utils.VxNetUtils;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;

public class VxDefaultInterfaceExtractedInfoSetter implements VxInterfaceExtractedInfoSetter {

    @Override
    public VxInterfaceHolderInfo.VxInterfaceExtractedInfo set(VxInterfaceInfo interfaceInfo) {
        VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo = new VxInterfaceHolderInfo.VxInterfaceExtractedInfo();
        extractedInfo.setClientIp(VxNetUtils.getLocalIp());
        extractedInfo.setChannelCode(VxProcessInfoContextHolder.getCurrentProcessInfo().getChannelCode());
        extractedInfo.setSystemCode(VxProcessInfoContextHolder.getCurrentProcessInfo().getSystemCode());
        extractedInfo.setStartDateTime(LocalDateTime.now());

        extractedInfo.setProcessId(VxProcessInfoContextHolder.getCurrentProcessInfo().getSessionProcessId());
        extractedInfo.setRequestId(VxProcessInfoContextHolder.getCurrentProcessInfo().getRequestProcessId());
        extractedInfo.setReqSeq(VxProcessInfoContextHolder.getCurrentProcessInfo().getProcessSeq());

        return extractedInfo;
    }

    @Override
    public void afterSet(VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo) {
        extractedInfo.setEndDateTime(LocalDateTime.now());
        // Example: a start of 10:00:00.000 and an end of 10:00:01.250 store 1250.
        extractedInfo.setProcMilliSeconds(Duration.between(extractedInfo.getStartDateTime(), extractedInfo.getEndDateTime()).toMillis());
    }
}
