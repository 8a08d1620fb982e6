/*
 * Creates the record that is logged for an interface call, then completes it once the call has
 * run.
 */
package me.vectorx.spring.data.logging.interfaces.setter;

import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;

import org.springframework.lang.Nullable;

public interface VxInterfaceExtractedInfoSetter {

    /**
     * interfaceInfo may be null, for example when no metadata is registered.
     */
    VxInterfaceHolderInfo.VxInterfaceExtractedInfo set(@Nullable VxInterfaceInfo interfaceInfo);

    /**
     * The default does nothing.
     */
    default void afterSet(VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo) {}
}
