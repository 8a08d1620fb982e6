package me.vectorx.spring.core.utils.spring;

import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Resolves location patterns (classpath*:, file:, Ant-style paths) with the default resource
 * loader.
 */
public class VxSpecificResourcePatternResolver extends PathMatchingResourcePatternResolver {

    public VxSpecificResourcePatternResolver() {
        super();
    }
}
