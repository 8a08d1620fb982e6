/*
 * Base for non-web command-line applications: a subclass implements CommandLineRunner's run and
 * starts itself through one of the static run methods. Both overloads apply base packages and
 * framework property locations and call VxProcessInfoUtils.createRootIfNotExists. They then return
 * the started context with the web application type set to NONE. The class-level ComponentScan
 * names scanned beans by fully qualified class name, so classes with the same simple name in
 * different packages do not collide.
 */
package me.vectorx.spring.core.app;

import java.io.IOException;

import me.vectorx.spring.core.process.VxProcessInfoUtils;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;

@ComponentScan(nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
public abstract class VxConsoleApplicationRunner implements CommandLineRunner {
    /**
     * The class this runner treats as its start class; it defaults to the concrete subclass.
     */
    protected Class<?> startClass;

    public VxConsoleApplicationRunner() {
        // 어플리케이션 시작 클래스 저장
        this.startClass = this.getClass();
    }

    /**
     * Lets a subclass name a start class other than itself.
     */
    public VxConsoleApplicationRunner(Class<?> startClass) {
        // 어플리케이션 시작 클래스 저장
        this.startClass = startClass;
    }


    protected static ApplicationContext run(Class<?> clazz, String[] args) throws IOException   {
        SpringApplicationBuilder builder = new SpringApplicationBuilder(clazz).web(WebApplicationType.NONE);
        // 어플리케이션의 뼈대에 해당하는 프로퍼티(application.yml 과 vx core 설정) 소스 appnned
        VxApplicationConfigurationSupport.applyBasePackage(clazz);
        VxApplicationConfigurationSupport.appendPropertySources(builder, VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames());
        VxProcessInfoUtils.createRootIfNotExists();
        return builder.build().run(args);
    }

    protected static ApplicationContext run(Class<?> clazz, SpringApplicationBuilder builder, String[] args) throws IOException {
        // 어플리케이션의 뼈대에 해당하는 프로퍼티(application.yml 과 vx core 설정) 소스 appnned
        VxApplicationConfigurationSupport.applyBasePackage(clazz);
        VxApplicationConfigurationSupport.appendPropertySources(builder, VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames());
        VxProcessInfoUtils.createRootIfNotExists();
        // NONE is applied after the caller's configuration, so it replaces any web type set on the
        // passed builder.
        return builder.web(WebApplicationType.NONE).build().run(args);
    }

}
