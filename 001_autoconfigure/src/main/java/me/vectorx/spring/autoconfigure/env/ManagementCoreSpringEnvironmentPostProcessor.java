/*
 * Supplies MyBatis defaults for the management module: a type-aliases package and a
 * mapper-location pattern under classpath*:/vxmapper/. Each value goes into one shared map through
 * the inherited not-exists helpers, which are given the current environment or its current value.
 * The map is merged into the environment once, at the end, through addOrReplaceToDefault.
 */
package me.vectorx.spring.autoconfigure.env;

import java.util.HashMap;
import java.util.Map;

import me.vectorx.spring.core.utils.spring.VxSpringEnvironmentPostProcessor;

import org.springframework.boot.SpringApplication;
import org.springframework.core.env.ConfigurableEnvironment;

public class ManagementCoreSpringEnvironmentPostProcessor extends VxSpringEnvironmentPostProcessor {

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        Map<String, Object> mybatisEnvMap = new HashMap<>();

        // mybatis type aliases package.
        addNotExistsPropertyToMap(mybatisEnvMap, "mybatis.type-aliases-package",
                environment.getProperty("mybatis.type-aliases-package"), "me.vectorx.spring.management.models");

        // mybatis mapper location.
        addNotExistsArrayPropertyToMap(environment, mybatisEnvMap,
                "mybatis.mapper-locations", new String[] {
                    "classpath*:/vxmapper/**/*.xml" });

        addOrReplaceToDefault(environment, mybatisEnvMap);
    }
}
