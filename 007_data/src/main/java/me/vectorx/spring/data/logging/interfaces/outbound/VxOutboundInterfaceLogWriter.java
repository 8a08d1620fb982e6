/*
 * Base for log writers that only handle outbound calls: the default supports rejects a missing
 * interface description or an INBOUND one, and accepts everything else, including a null
 * direction.
 */
package me.vectorx.spring.data.logging.interfaces.outbound;

import me.vectorx.spring.data.logging.interfaces.VxInterfaceLogWriter;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceDirection;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;

public interface VxOutboundInterfaceLogWriter extends VxInterfaceLogWriter {

    @Override
    default boolean supports(VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo) {
        if (interfaceInfo == null || VxInterfaceDirection.INBOUND.equals(interfaceInfo.getDirection())) {
            return false;
        }

        return true;
    }
}
