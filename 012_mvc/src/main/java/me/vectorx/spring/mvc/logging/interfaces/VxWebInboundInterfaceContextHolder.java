/*
 * Web-facing wrapper around the per-request inbound interface context. init creates a fresh holder
 * entry, stamps it with the client IP taken from the request, and attaches the matched interface
 * definition. Callers must call init before get returns a populated entry, and must call clear
 * when the request ends, as the logging filter does in its finally block.
 */
package me.vectorx.spring.mvc.logging.interfaces;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.data.logging.interfaces.holder.VxInboundInterfaceContextHolder;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.mvc.utils.VxWebUtils;

public class VxWebInboundInterfaceContextHolder {
    private VxInboundInterfaceContextHolder inboundInterfaceContextHolder;

    public VxWebInboundInterfaceContextHolder(VxInboundInterfaceContextHolder inboundInterfaceContextHolder) {
        this.inboundInterfaceContextHolder = inboundInterfaceContextHolder;
    }

    public void init(HttpServletRequest request, VxInterfaceInfo currentInboundInterfaceInfo) {
        // currentInboundInterfaceInfo may be null when default settings enable logging for a
        // request that matched no configured interface.
        VxInterfaceHolderInfo interfaceHolderInfo = inboundInterfaceContextHolder.init();
        interfaceHolderInfo.getExtractedInfo()
                .setClientIp(VxWebUtils.getClientIp(request));

        interfaceHolderInfo.setInterfaceInfo(currentInboundInterfaceInfo);
    }

    public VxInterfaceHolderInfo get() {
        return inboundInterfaceContextHolder.get();
    }

    public void clear() {
        inboundInterfaceContextHolder.clear();
    }
}
