/*
 * Saves the ResourceLoader that Spring injects into a static field and returns it through
 * Supplier.get, so every instance shares the last loader set.
 */
package me.vectorx.spring.core.utils.spring;

import java.util.function.Supplier;

import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.ResourceLoader;

/**
 * ResourceLoaderAware 객체 사용을 지원한다.
 *
 */
public class VxResourceLoaderProvider implements ResourceLoaderAware, Supplier<ResourceLoader> {

    /**
     * Stays null until Spring calls the setter.
     */
    private static ResourceLoader resourceLoader;

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        VxResourceLoaderProvider.resourceLoader = resourceLoader;
    }

    @Override
    public ResourceLoader get() {
        return resourceLoader;
    }
}
