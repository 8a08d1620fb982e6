/*
 * Keeps the outbound interface being processed in a per-thread slot, so code running inside an
 * intercepted call can reach its holder without parameters. init replaces any earlier value on the
 * thread, and clear must follow, or the value lingers on pooled threads.
 */
package me.vectorx.spring.data.logging.interfaces.outbound;

import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;

public class VxOutboundInterfaceContextHolder {
	public final static ThreadLocal<VxInterfaceHolderInfo> currentInterface = new ThreadLocal<>();

	public static VxInterfaceHolderInfo get() {
		return currentInterface.get();
	}

	public static void clear() {
		currentInterface.remove();
	}

	public static VxInterfaceHolderInfo init(VxInterfaceInfo outboundInterfaceInfo) {
		VxInterfaceHolderInfo holderInfo = new VxInterfaceHolderInfo();
		holderInfo.setInterfaceInfo(outboundInterfaceInfo);

		currentInterface.set(holderInfo);
		return holderInfo;
	}
}
