/*
 * Prepares a Spring Boot launch. It collects the framework property files plus an optional
 * application.yml and points spring.config.location at them on the builder. It also records which
 * packages the application scans. The runners call applyBasePackage and then appendPropertySources
 * with the list from getFrameworkPropertySourceFileNames, all before the builder is built, because
 * the config location only takes effect when the application starts. A spring.config.location
 * value already on the builder is read by reflection and kept after the framework entries.
 */
package me.vectorx.spring.core.app;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.vx.VxBasePackages;
import me.vectorx.spring.core.vx.VxFrameworkModules;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.io.ClassPathResource;

public class VxApplicationConfigurationSupport {

    /**
     * Reads the builder's private defaultProperties map by reflection. Any failure, such as the
     * field being absent, yields null, which appendPropertySources treats as no prior value.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> builderProperties(SpringApplicationBuilder builder) {
        try {
            Field f = builder.getClass().getDeclaredField("defaultProperties");
            f.setAccessible(true);
            return (Map<String, Object>) f.get(builder);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the names as classpath entries in list order, e.g. [a.yml, application.yml] gives
     * classpath:/a.yml,classpath:/application.yml. An empty list leaves the builder untouched.
     */
    public static void appendPropertySources(SpringApplicationBuilder builder, List<String> propertyFileNames) throws IOException {
        StringBuilder buildProperties = new StringBuilder();
        for(String propertyName : propertyFileNames) {
            buildProperties.append("classpath:/").append(propertyName).append(",");
        }

        if(buildProperties.length() > 0) {
            // Drops the trailing comma left by the loop.
            buildProperties.setLength(buildProperties.length() - 1);
            Map<String, Object> builderProperty = builderProperties(builder);
            if(builderProperty != null && builderProperty.containsKey("spring.config.location")) {
                // A location already set on the builder, say file:./ext.yml, is appended last,
                // giving classpath:/a.yml,classpath:/application.yml,file:./ext.yml.
                buildProperties.append(",").append(builderProperty.get("spring.config.location"));
            }
            // The builder parses the key:value form into its default properties, so the combined
            // list is what the application reads at startup.
            builder.properties("spring.config.location:" + buildProperties);
        }
    }

    public static List<String> getFrameworkPropertySourceFileNames() {
        List<String> propertyFileNames = new ArrayList<>();

        // 먼저 vx core 에 인클루드 된 설정 파일들을 읽어들인다.
        propertyFileNames.addAll(VxFrameworkModules.includedPropertyFiles());

        // vx core 설정 파일들 다 읽고 그 위에 오버라이드 할 용도용 application.yml 파일을 읽음
        if(new ClassPathResource("application.yml").exists()) {
            propertyFileNames.add("application.yml");
        }
        // The order of this list is the order in which appendPropertySources writes the entries
        // into spring.config.location.
        return propertyFileNames;
    }

    /**
     * Adds the application class's own package first, then every package named through a
     * ComponentScan that AnnotationUtils finds on the class. Without one, only the class's package
     * is recorded.
     */
    public static void applyBasePackage(Class<?> applicationClass) {
        VxBasePackages.add(applicationClass.getPackage().getName());
        ComponentScan componentScan = AnnotationUtils.getAnnotation(applicationClass, ComponentScan.class);
        if(ObjectUtils.isEmpty(componentScan)) {
            return;
        }
        if(ObjectUtils.isNotEmpty(componentScan.value())) {
            for(String bp : componentScan.value()) {
                VxBasePackages.add(bp);
            }
        }
        if(ObjectUtils.isNotEmpty(componentScan.basePackages())) {
            for(String bp : componentScan.basePackages()) {
                VxBasePackages.add(bp);
            }
        }
        if(ObjectUtils.isNotEmpty(componentScan.basePackageClasses())) {
            for(Class<?> bp : componentScan.basePackageClasses()) {
                // Each entry in basePackageClasses contributes the package of the listed class,
                // not the class itself.
                VxBasePackages.add(bp.getPackage().getName());
            }
        }
    }
}
