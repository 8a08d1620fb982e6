/*
 * Keeps one VxProcessInfo per thread, and each thread sees only what it set itself. Pooled threads
 * keep the value between tasks, so callers must remove it when their work ends.
 */
package me.vectorx.spring.core.process;

import org.springframework.lang.Nullable;

public class VxProcessInfoContextHolder {
    private static final ThreadLocal<VxProcessInfo> currentProcessInfo = new ThreadLocal<>();

    private VxProcessInfoContextHolder() {
    }

    public static void setCurrentProcessInfo(VxProcessInfo processInfo) {
        currentProcessInfo.set(processInfo);
    }

    @Nullable
    public static VxProcessInfo getCurrentProcessInfo() {
        return currentProcessInfo.get();
    }

    @Nullable
    public static VxProcessInfo removeCurrentProcessInfo() {
        VxProcessInfo processInfo = currentProcessInfo.get();
        currentProcessInfo.remove();
        return processInfo;
    }
}
