/*
 * Holds one VxProcessInfo in a static field shared by every thread, unlike the thread-local
 * holder. Its setters do not lock, but VxProcessInfoUtils.createRootIfNotExists locks on this
 * class when it creates the root.
 */
package me.vectorx.spring.core.process;

import org.springframework.lang.Nullable;

public class VxRootProcessInfoContextHolder {
    private static VxProcessInfo rootProcessInfo;

    public static void setCurrentProcessInfo(VxProcessInfo processInfo) {
        rootProcessInfo = processInfo;
    }

    @Nullable
    public static VxProcessInfo getCurrentProcessInfo() {
        return rootProcessInfo;
    }

    @Nullable
    public static VxProcessInfo removeCurrentProcessInfo() {
        VxProcessInfo cachedProcessInfo = rootProcessInfo;
        rootProcessInfo = null;
        return cachedProcessInfo;
    }
}
