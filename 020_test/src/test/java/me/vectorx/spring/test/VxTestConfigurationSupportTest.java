package me.vectorx.spring.test;

import static org.assertj.core.api.Assertions.assertThat;

import me.vectorx.spring.core.vx.VxFrameworkModules;
import me.vectorx.spring.test.utils.VxFrameworkConfigurer;

import org.junit.jupiter.api.Test;

class VxTestConfigurationSupportTest {

    @Test
    void dependenciesAreIncludedAndOnlyPresentModulesLoadFiles() {
        VxFrameworkConfigurer configurer = new VxFrameworkConfigurer();
        configurer.setIncludeWebServlet(true);
        VxTestConfigurationSupport.adjustDependencyLibrary(configurer);

        assertThat(VxTestConfigurationSupport.getIncludedModules(configurer))
                .contains(VxFrameworkModules.DATA, VxFrameworkModules.NET, VxFrameworkModules.WEB_SOCKET, VxFrameworkModules.WEB_CORE);
        // vx-test 만 있는 클래스패스: 없는 모듈(data, net, mvc ...)의 설정 파일은 싣지 않는다
        assertThat(VxTestConfigurationSupport.getFrameworkPropertySourceFileNames(configurer))
                .containsExactly("vx-version.yml", "vx-core.yml");
    }
}
