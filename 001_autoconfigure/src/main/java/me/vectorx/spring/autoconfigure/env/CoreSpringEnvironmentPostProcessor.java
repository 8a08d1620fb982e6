/*
 * Makes "local" the active profile when the environment accepts none of the profiles that
 * VxProfileSupport reports. In that case it also loads application-local.yml from the classpath,
 * if the resource exists, and passes the YAML sources to the inherited addLast helper.
 */
package me.vectorx.spring.autoconfigure.env;

import me.vectorx.spring.core.utils.spring.VxProfileSupport;
import me.vectorx.spring.core.utils.spring.VxSpringEnvironmentPostProcessor;

import org.springframework.boot.SpringApplication;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class CoreSpringEnvironmentPostProcessor extends VxSpringEnvironmentPostProcessor {

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {

        if(!environment.acceptsProfiles(VxProfileSupport.getAvailableProfiles(environment))) {

            // default profile:local
            environment.addActiveProfile("local");

            // add to property source
            Resource localPropertyFileResource = new ClassPathResource("application-local.yml");
            // A missing application-local.yml is skipped silently, but the "local" profile has
            // already been added, so only the YAML load depends on the resource.
            if(localPropertyFileResource.exists()) {
                addLast(environment, loadYamlPropertySources(localPropertyFileResource));
            }
        }

    }
}
