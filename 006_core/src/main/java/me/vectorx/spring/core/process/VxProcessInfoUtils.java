/*
 * Static helpers over the two holders that read ids and the sequence of the current thread's
 * process info, create that info lazily, and manage the single shared root info. Reads return null
 * when the thread has no info, while getRootProcessId requires the root to have been created
 * first.
 */
package me.vectorx.spring.core.process;

import java.util.Optional;

import lombok.experimental.UtilityClass;

import org.springframework.lang.Nullable;

@UtilityClass
public class VxProcessInfoUtils {
    public static VxProcessInfo currentProcessInfo() {
        return VxProcessInfoContextHolder.getCurrentProcessInfo();
    }

    public static String getCurrentProcessId() {
        VxProcessInfo processInfo = VxProcessInfoContextHolder.getCurrentProcessInfo();
        return Optional.ofNullable(processInfo)
            .map(VxProcessInfo::getSessionProcessId)
            .orElse(null);
    }

    public static String getCurrentRequestId() {
        VxProcessInfo processInfo = VxProcessInfoContextHolder.getCurrentProcessInfo();
        return Optional.ofNullable(processInfo)
            .map(VxProcessInfo::getRequestProcessId)
            .orElse(null);
    }

    public static Integer getCurrentProcessSeq() {
        return getCurrentProcessSeq(false);
    }

    /**
     * With increasement true the result comes from increaseProcessSeq, and with false it comes
     * from getProcessSeq.
     */
    public static Integer getCurrentProcessSeq(boolean increasement) {
        VxProcessInfo processInfo = VxProcessInfoContextHolder.getCurrentProcessInfo();
        return Optional.ofNullable(processInfo)
                .map(info -> {
                    if (increasement) {
                        return info.increaseProcessSeq();
                    } else {
                        return info.getProcessSeq();
                    }
                })
                .orElse(null);
    }

    public static String getRootProcessId() {
        // Reads the root without a null check, so createRootIfNotExists must have run before this
        // is called.
        return VxRootProcessInfoContextHolder.getCurrentProcessInfo().getSessionProcessId();
    }

    public static VxProcessInfo createIfNotExists() {
        if (VxProcessInfoContextHolder.getCurrentProcessInfo() == null) {
            VxProcessInfoContextHolder.setCurrentProcessInfo(VxProcessInfo.create());
        }
        return VxProcessInfoContextHolder.getCurrentProcessInfo();
    }

    /**
     * An info already bound to the thread wins. The argument is bound only when the thread has
     * none, and a null argument leads to a freshly created info.
     */
    public static VxProcessInfo createIfNotExists(VxProcessInfo processInfo) {
        if (processInfo == null) {
            return createIfNotExists();
        }
        if (VxProcessInfoContextHolder.getCurrentProcessInfo() == null) {
            VxProcessInfoContextHolder.setCurrentProcessInfo(processInfo);
        }
        return VxProcessInfoContextHolder.getCurrentProcessInfo();
    }

    public static VxProcessInfo createRootIfNotExists() {
        // Locking on the holder class makes the check and set atomic among callers of this method,
        // so concurrent first calls create only one root.
        synchronized (VxRootProcessInfoContextHolder.class) {
            if (VxRootProcessInfoContextHolder.getCurrentProcessInfo() == null) {
                VxRootProcessInfoContextHolder.setCurrentProcessInfo(VxProcessInfo.create());
            }
            return VxRootProcessInfoContextHolder.getCurrentProcessInfo();
        }
    }

    @Nullable
    public static VxProcessInfo remove() {
        return VxProcessInfoContextHolder.removeCurrentProcessInfo();
    }
}
