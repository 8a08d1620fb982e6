/*
 * Holds the StringValueResolver that Spring injects into this bean in a static field and returns
 * it through Supplier.get, so every instance returns the last resolver injected.
 */
package me.vectorx.spring.core.utils.spring;

import java.util.function.Supplier;

import org.springframework.context.EmbeddedValueResolverAware;
import org.springframework.util.StringValueResolver;

/**
 * EmbeddedValueResolverAware 객체 사용을 지원한다.
 *
 */
public class VxEmbeddedValueResolverProvider implements EmbeddedValueResolverAware, Supplier<StringValueResolver> {

    /**
     * Static, so it stays null until Spring calls the setter.
     */
    private static StringValueResolver embeddedValueResolver;

    @Override
    public void setEmbeddedValueResolver(StringValueResolver resolver) {
        embeddedValueResolver = resolver;
    }

    @Override
    public StringValueResolver get() {
        return embeddedValueResolver;
    }
}
