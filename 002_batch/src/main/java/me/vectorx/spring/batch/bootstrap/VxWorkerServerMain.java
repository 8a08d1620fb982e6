/*
 * Starts a servlet-based Spring Boot context from the class given to the constructor. run
 * configures a SpringApplicationBuilder for SERVLET mode, registers that class through
 * applyBasePackage and adds the framework property source files, then builds and runs with the
 * arguments.
 */
package me.vectorx.spring.batch.bootstrap;

import java.io.IOException;

import me.vectorx.spring.core.app.VxApplicationConfigurationSupport;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationContext;

public class VxWorkerServerMain {

    private final Class startClass;

    public VxWorkerServerMain(Class startClass) {
        this.startClass = startClass;
    }

    public ApplicationContext run(final String[] args) throws IOException {

        final SpringApplicationBuilder builder =
                new SpringApplicationBuilder(startClass)
                        .web(WebApplicationType.SERVLET);

        // Kept ahead of build().run so the base package and property sources apply during this
        // startup.
        VxApplicationConfigurationSupport.applyBasePackage(startClass);
        VxApplicationConfigurationSupport.appendPropertySources(builder,
                VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames());

        return builder.build().run(args);
    }
}
