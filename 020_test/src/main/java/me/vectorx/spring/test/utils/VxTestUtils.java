/*
 * Prepares and inspects the Spring environment for framework tests.
 * configureFrameworkPropertyFiles publishes the property file list through JVM-wide system
 * properties, so it affects only contexts started after the call. addPropertyToEnvironment adjusts
 * a running context's environment for a single test case. mvcResultToObject turns a MockMvc
 * response body into a typed object.
 */
package me.vectorx.spring.test.utils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.app.VxApplicationConfigurationSupport;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.spring.VxSpringEnvironmentPostProcessor;
import me.vectorx.spring.test.VxAbstractSpringTest;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.lang.NonNull;
import org.springframework.test.context.support.TestPropertySourceUtils;
import org.springframework.test.web.servlet.MvcResult;

/**
 * Vector-Framework Test 수행을 위한 Utilities
 *
 */
@Slf4j
@UtilityClass
public final class VxTestUtils {

    public static void configureFrameworkPropertyFiles(VxAbstractSpringTest testClassInstance, List<String> additionalProperyFiles) {
        VxApplicationConfigurationSupport.applyBasePackage(testClassInstance.getClass());

        if (additionalProperyFiles == null) {
            additionalProperyFiles = new ArrayList<>();
        }

        List<String> frameworkPropertyFiles = VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames();
        // Appends to the list returned by getFrameworkPropertySourceFileNames, so framework files
        // come before the additional files in the final order.
        frameworkPropertyFiles.addAll(additionalProperyFiles);

        String propertyFiles = frameworkPropertyFiles.stream()
                .filter(Objects::nonNull)
                .map(fn -> {
                    // Names without a scheme separator are resolved from the classpath root. For
                    // example, "application-test.yml" becomes "classpath:/application-test.yml",
                    // while "file:/conf/a.yml" is kept as it is.
                    if (!fn.contains(":/")) {
                        return "classpath:/" + fn;
                    }
                    return fn;
                })
                .collect(Collectors.joining(","));

        // spring.config.location takes the comma-separated list, and vx.test.runtime is set to
        // "true". Both stay set for the rest of the JVM, including later tests.
        System.setProperty("spring.config.location", propertyFiles);
        System.setProperty("vx.test.runtime", Boolean.TRUE.toString());

        if (log.isInfoEnabled()) {
            log.info("spring load property files: {}", propertyFiles);
        }
    }

    /**
     * test case 별 환경변수 설정.
     */
    public static void addPropertyToEnvironment(@NonNull ConfigurableApplicationContext applicationContext, @NonNull String propertyKey, @NonNull String propertyValue) {
        // Prefers writing into the framework's MapPropertySource, so the value replaces any
        // existing entry for the key in that source. The raw Map cast requires that source map to
        // be mutable.
        MapPropertySource vxPropertySource = VxSpringEnvironmentPostProcessor.getVxPropertySource(applicationContext.getEnvironment());

        if (vxPropertySource == null) {
            // vectorx-property-source가 없으면 inline properties 형태로 override.
            TestPropertySourceUtils.addInlinedPropertiesToEnvironment(applicationContext, propertyKey + "=" + propertyValue);
        } else {
            ((Map) vxPropertySource.getSource()).put(propertyKey, propertyValue);
        }
    }

    public static <T> T mvcResultToObject(MvcResult result, TypeReference<T> typeRef) {
        try {
            // Reads the whole body as a string and deserializes it with the TypeReference, so
            // generic payload types are kept. Any failure is rethrown unchecked.
            String content = result.getResponse().getContentAsString();
            return VxJsonUtils.deserialize(content, typeRef);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
