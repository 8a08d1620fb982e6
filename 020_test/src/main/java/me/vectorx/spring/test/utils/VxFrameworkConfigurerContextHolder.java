/*
 * Keeps one VxFrameworkConfigurer per thread in a ThreadLocal, so set, get and clear only see the
 * calling thread's value. clear removes the entry only when one is present.
 */
package me.vectorx.spring.test.utils;

import org.springframework.lang.Nullable;

/**
 * {@link VxFrameworkConfigurer} 객체를 thread 별로 보관하는 Context Holder
 *
 */
public class VxFrameworkConfigurerContextHolder {

    private static final ThreadLocal<VxFrameworkConfigurer> configurer = new ThreadLocal<>();

    @Nullable
    public static void set(VxFrameworkConfigurer config) {
        configurer.set(config);
    }

    @Nullable
    public static VxFrameworkConfigurer get() {
        return configurer.get();
    }

    @Nullable
    public static void clear() {
        VxFrameworkConfigurer config = configurer.get();

        if (config != null) {
            configurer.remove();
        }
    }
}
