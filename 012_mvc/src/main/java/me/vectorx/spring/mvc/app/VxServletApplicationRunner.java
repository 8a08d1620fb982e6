/*
 * Starts a servlet-type Spring Boot application in one of two ways: from a servlet container,
 * through the configure and run overrides, or from a main method, through the static run helpers.
 * On every path the web type is set to SERVLET. The start class is then passed to
 * VxApplicationConfigurationSupport.applyBasePackage, and the framework property source file names
 * are appended to the builder before the application is built.
 */
package me.vectorx.spring.mvc.app;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.app.VxApplicationConfigurationSupport;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.web.context.WebApplicationContext;

/**
 * @className: VxServletApplicationRunner
 * @packageName: me.vectorx.spring.mvc.app
 * @description: A <code>ServletApplicationRunner</code> helps start a web application context.
 * @see SpringBootServletInitializer
 */
@ComponentScan(nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
@Slf4j
public abstract class VxServletApplicationRunner extends SpringBootServletInitializer {

    /**
     * Used as the builder's main class and as its primary source.
     */
    private Class<?> startClass;

    /**
     * getClass() returns the concrete runtime subclass, so a subclass that relies on this
     * constructor registers itself as the start class.
     */
    public VxServletApplicationRunner() {
        this.startClass = getClass();
    }

    public VxServletApplicationRunner(final Class<?> clazz) {
        this.startClass = clazz;
    }

    /**
     * Called during servlet container bootstrap. An IOException from the support calls is rethrown
     * as an unchecked IllegalStateException, so startup stops.
     */
    @Override
    protected SpringApplicationBuilder configure(final SpringApplicationBuilder application) {
        try {
            application.web(WebApplicationType.SERVLET);
            application.main(startClass);
            VxApplicationConfigurationSupport.applyBasePackage(startClass);
            VxApplicationConfigurationSupport.appendPropertySources(application, VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames());
        } catch (IOException e) {
            throw new IllegalStateException("Failed to execute Application", e);
        }

        // Adds startClass as a configuration source, so its annotations, including the inherited
        // component scan, are processed.
        return application.sources(this.startClass);
    }

    @Override
    protected WebApplicationContext run(final SpringApplication application) {
        log.info("WebApplicationContext.run();");
        return super.run(application);
    }

    /**
     * Entry point for a main method. It creates a fresh builder from clazz and runs it with the
     * given arguments.
     */
    protected static void run(final Class<?> clazz, final String[] args) throws IOException {
        SpringApplicationBuilder application = new SpringApplicationBuilder(clazz).web(WebApplicationType.SERVLET);
        VxApplicationConfigurationSupport.applyBasePackage(clazz);
        VxApplicationConfigurationSupport.appendPropertySources(application, VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames());
        log.info("application.build().run(args);");
        application.build().run(args);
    }

    /**
     * Variant for a builder prepared by the caller. The web type is forced to SERVLET after the
     * support calls, replacing any type the caller set.
     */
    protected static void run(final Class<?> clazz, final SpringApplicationBuilder application, final String[] args) throws IOException {
        VxApplicationConfigurationSupport.applyBasePackage(clazz);
        VxApplicationConfigurationSupport.appendPropertySources(application, VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames());
        log.info("application.build().run(args);");
        application.web(WebApplicationType.SERVLET).build().run(args);
    }

}
