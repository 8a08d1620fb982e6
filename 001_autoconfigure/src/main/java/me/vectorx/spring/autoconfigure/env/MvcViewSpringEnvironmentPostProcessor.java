/*
 * Gives vx.mvc.view.exclude-validation-url-patterns a default list covering the current-profile
 * API and actuator paths, each written both with and without a leading slash. The list goes
 * through the inherited array helper, which is given the environment, and is merged in one
 * addOrReplaceToDefault call.
 */
package me.vectorx.spring.autoconfigure.env;

import java.util.HashMap;
import java.util.Map;

import me.vectorx.spring.core.utils.spring.VxSpringEnvironmentPostProcessor;

import org.springframework.boot.SpringApplication;
import org.springframework.core.env.ConfigurableEnvironment;

public class MvcViewSpringEnvironmentPostProcessor extends VxSpringEnvironmentPostProcessor {

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        Map<String, Object> envMap = new HashMap<>();

        // url patterns excluded from view validation
        addNotExistsArrayPropertyToMap(environment, envMap,
            "vx.mvc.view.exclude-validation-url-patterns", new String[] {
            "**/api/current-profile", "/**/api/current-profile",
            "/**/actuator/**/*", "**/actuator/**/*"      // actuator
        });

        addOrReplaceToDefault(environment, envMap);
    }
}
