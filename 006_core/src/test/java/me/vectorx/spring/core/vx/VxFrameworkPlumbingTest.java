package me.vectorx.spring.core.vx;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.EnumSet;
import java.util.List;

import me.vectorx.spring.core.app.VxApplicationConfigurationSupport;
import me.vectorx.spring.core.properties.VxProperties;
import me.vectorx.spring.core.properties.VxPropertyFileType;
import me.vectorx.spring.core.utils.VxEnvironmentUtils;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Module property files, config locations and base packages.
 */
class VxFrameworkPlumbingTest {

    @Configuration(proxyBeanMethods = false)
    static class EmptyApp {
    }

    @ComponentScan(basePackages = {"com.example.app", "com.example.app.sub", "org.other"})
    static class ScannedApp {
    }

    @Test
    void coreModuleFilesAreLoadedAsConfigLocations() throws Exception {
        List<String> files = VxApplicationConfigurationSupport.getFrameworkPropertySourceFileNames();
        assertThat(files).contains("vx-version.yml", "vx-core.yml");

        SpringApplicationBuilder builder = new SpringApplicationBuilder(EmptyApp.class)
                .web(WebApplicationType.NONE);
        VxApplicationConfigurationSupport.appendPropertySources(builder, files);
        // every listed file must exist, else startup fails with ConfigDataLocationNotFoundException
        try (ConfigurableApplicationContext context = builder.run()) {
            assertThat(context.getEnvironment().getProperty("vx.version")).isEqualTo("1.0.0");
            VxProperties properties = VxEnvironmentUtils.bindProperties(VxProperties.class, "vx", context.getEnvironment());
            assertThat(properties.getCore().getValidation().getAdditionalPropertyFileType()).isEqualTo(VxPropertyFileType.PROPERTIES);
            assertThat(properties.getCore().getProperties().getEncryption().isEnabled()).isFalse();
        }
    }

    @Test
    void absentModulesHaveTheirAutoConfigurationsExcluded() {
        assertThat(VxFrameworkModules.CORE.included()).isTrue();
        assertThat(VxFrameworkModules.DATA.included()).isFalse();
        List<String> excluded = VxFrameworkModules.excludeAutoConfigurationClassNames();
        assertThat(excluded)
                .contains("me.vectorx.spring.autoconfigure.data.VxDataFileAutoConfiguration")
                .doesNotContain("me.vectorx.spring.autoconfigure.core.VxCoreAutoConfiguration");
        assertThat(VxFrameworkModules.includedPropertyFiles()).doesNotContain("vx-data.yml");
        // 관리자만 있는 배치 서버는 작업자와 함께 쓰는 설정을 잃지 않는다
        assertThat(VxFrameworkModules.excludeAutoConfigurationClassNames(
                EnumSet.of(VxFrameworkModules.CORE, VxFrameworkModules.BATCH, VxFrameworkModules.BATCH_MANAGER)))
                .contains("me.vectorx.spring.autoconfigure.batch.VxBatchWorkerAutoConfiguration")
                .doesNotContain("me.vectorx.spring.autoconfigure.batch.VxBatchAutoConfiguration");
    }

    @Test
    void basePackagesKeepOnlyTopPackages() {
        VxApplicationConfigurationSupport.applyBasePackage(ScannedApp.class);
        assertThat(VxBasePackages.asList())
                .contains(VxBasePackages.FRAMEWORK_BASE_PACKAGE, "com.example.app", "org.other")
                .doesNotContain("com.example.app.sub", "me.vectorx.spring.core.vx");
        VxBasePackages.add("me.vectorx.springx");
        assertThat(VxBasePackages.asList()).contains("me.vectorx.springx", VxBasePackages.FRAMEWORK_BASE_PACKAGE);
    }
}
