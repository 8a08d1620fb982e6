/*
 * Adds the MyBatis Spring Boot auto-configuration class name to spring.autoconfigure.exclude, but
 * only when that class can be loaded. Presence is checked once, in the static initializer, when
 * this class loads. Each postProcessEnvironment call builds a fresh map and merges it into the
 * environment through the inherited helpers.
 */
package me.vectorx.spring.autoconfigure.env;

import java.util.HashMap;
import java.util.Map;

import me.vectorx.spring.core.utils.spring.VxSpringEnvironmentPostProcessor;

import org.springframework.boot.SpringApplication;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.util.ClassUtils;

public class DataMybatisSpringEnvironmentPostProcessor extends VxSpringEnvironmentPostProcessor {

    private static final String MYBATIS_AUTO_CONFIGURATION_CLASS_NAME = "org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration";
    private static final boolean mybatisAutoConfigurationPresent;

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        if(mybatisAutoConfigurationPresent) {
            Map<String, Object> envMap = new HashMap<>();
            // The existing spring.autoconfigure.exclude value goes to the inherited helper along
            // with the class name, so the helper sees what is already configured before it puts
            // anything in the map.
            addNotExistsPropertyToMap(envMap, "spring.autoconfigure.exclude",
                                            environment.getProperty("spring.autoconfigure.exclude"), MYBATIS_AUTO_CONFIGURATION_CLASS_NAME);
            addOrReplaceToDefault(environment, envMap);
        }
    }

    static {
        // The check uses this class's own loader. ClassUtils.isPresent returns false instead of
        // throwing when the class cannot be found.
        ClassLoader classLoader = DataMybatisSpringEnvironmentPostProcessor.class.getClassLoader();
        mybatisAutoConfigurationPresent =
            ClassUtils.isPresent(MYBATIS_AUTO_CONFIGURATION_CLASS_NAME, classLoader);
    }
}
