/*
 * Keeps one interface-logging record per thread: init creates and stores it, get reads it back on
 * that same thread, and clear removes it.
 */
package me.vectorx.spring.data.logging.interfaces.holder;

import java.time.LocalDateTime;

import me.vectorx.spring.core.utils.VxNetUtils;

public class VxInboundInterfaceContextHolder {
    protected final ThreadLocal<VxInterfaceHolderInfo> currentInterface = new ThreadLocal<>();

    public VxInterfaceHolderInfo init() {
        VxInterfaceHolderInfo interfaceHolderInfo = new VxInterfaceHolderInfo();
        interfaceHolderInfo.setExtractedInfo(new VxInterfaceHolderInfo.VxInterfaceExtractedInfo());
        interfaceHolderInfo.getExtractedInfo().setClientIp(VxNetUtils.getLocalIp());
        // The start time is stamped when init runs, so call init at the start of the work being
        // logged.
        interfaceHolderInfo.getExtractedInfo().setStartDateTime(LocalDateTime.now());
        currentInterface.set(interfaceHolderInfo);
        return interfaceHolderInfo;
    }

    public VxInterfaceHolderInfo get() {
        return currentInterface.get();
    }

    public void clear() {
        // Call this when the work ends, or a pooled thread keeps the old record for its next task.
        currentInterface.remove();
    }
}
