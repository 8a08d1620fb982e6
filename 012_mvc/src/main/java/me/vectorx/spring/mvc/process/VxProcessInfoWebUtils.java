/*
 * Keeps a request's process info reachable in two places: the thread-local holder and a request
 * attribute. storeProcessInfo writes the attribute on the current request. getCurrentProcessInfo
 * prefers the thread-local copy and falls back to the attribute when the thread has none,
 * returning null if both are absent. Both methods need a current request from VxWebUtils.
 */
package me.vectorx.spring.mvc.process;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.process.VxProcessInfo;
import me.vectorx.spring.core.process.VxProcessInfoContextHolder;
import me.vectorx.spring.mvc.utils.VxWebUtils;

@UtilityClass
public class VxProcessInfoWebUtils {

    public static final String PROCESS_INFO_REQUEST_ATTRIBUTE_NAME = "__ProcessInfoRequestAttribteName";

    /**
     * 将给定的 VxProcessInfo 实例保存到合适的位置上
     *
     * <p>
     * 默认存储在 ServletRequest 上
     * </p>
     *
     * @param processInfo VxProcessInfo 实例
     */
    public static void storeProcessInfo(VxProcessInfo processInfo) {
        VxWebUtils.getCurrentRequest().setAttribute(PROCESS_INFO_REQUEST_ATTRIBUTE_NAME, processInfo);
    }

    /**
     * 获取当前上下文内的 ProcessInfo 实例
     *
     * <p>
     * 在底层会优先检查工作线程(ThreadLocal)内是否存在，然后才会进行ServletRequest内的检查
     * </p>
     *
     * @return VxProcessInfo 实例
     */
    public static VxProcessInfo getCurrentProcessInfo() {
        VxProcessInfo processInfo = VxProcessInfoContextHolder.getCurrentProcessInfo();
        if (processInfo != null)
            return processInfo;
        else
            return (VxProcessInfo) VxWebUtils.getCurrentRequest().getAttribute(PROCESS_INFO_REQUEST_ATTRIBUTE_NAME);
    }
}
