/*
 * Starts a Spring Boot application for a given primary class after applying the framework's base
 * packages and property locations. The two-argument overload builds its own builder and also calls
 * VxProcessInfoUtils.createRootIfNotExists before running. The overload that takes a caller's
 * builder keeps that builder's other settings and skips that call.
 */
package me.vectorx.spring.core.app;

import java.io.IOException;

import me.vectorx.spring.core.process.VxProcessInfoUtils;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;

@EnableAutoConfiguration
public class VxApplicationRunner {

    public static void run(Class<?> clazz, String[] args) throws IOException   {
        SpringApplicationBuilder builder = new SpringApplicationBuilder(clazz);
        // 어플리케이션의 뼈대에 해당하는 프로퍼티(application.yml 과 vx core 설정) 소스 appnned
        VxApplicationConfigurationSupport.applyBasePackage(clazz);
        VxApplicationConfigurationSupport.appendPropertySources(builder, VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames());
        VxProcessInfoUtils.createRootIfNotExists();
        // The property locations must already be on the builder here, because they are read while
        // run starts the application.
        builder.build().run(args);
    }

    public static void run(Class<?> clazz, SpringApplicationBuilder builder, String[] args)  throws IOException  {
        // 어플리케이션의 뼈대에 해당하는 프로퍼티(application.yml 과 vx core 설정) 소스 appnned
        VxApplicationConfigurationSupport.applyBasePackage(clazz);
        VxApplicationConfigurationSupport.appendPropertySources(builder, VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames());

        builder.build().run(args);
    }
}
