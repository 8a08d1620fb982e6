package me.vectorx.spring.autoconfigure.core;

import static org.assertj.core.api.Assertions.assertThat;

import javax.validation.ConstraintViolation;
import javax.validation.constraints.NotNull;

import me.vectorx.spring.core.cache.VxCacheManager;
import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.test.VxFrameworkTest;
import me.vectorx.spring.test.utils.VxFrameworkConfigurer;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.TestPropertySource;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;

/**
 * 사용자 테스트처럼 VxFrameworkTest 를 상속해 core, data 모듈을 켠다.
 */
@TestPropertySource(properties = "vx.core.validation.use-framework-validator=true")
class VxCoreDataFrameworkTest extends VxFrameworkTest {

    @Autowired
    private ApplicationContext context;

    @Override
    protected VxFrameworkConfigurer configurer() {
        VxFrameworkConfigurer configurer = new VxFrameworkConfigurer();
        configurer.setIncludeData(true);
        return configurer;
    }

    @Test
    void includedModulesAreConfigured() {
        assertThat(context.getBean("vxCacheManager")).isInstanceOf(VxCacheManager.class);
        assertThat(context.getBean(VxDataProperties.class)).isNotNull();
        // 모듈 기본 설정(vx-data.yml)이 실렸다
        assertThat(context.getEnvironment().getProperty("vx.data.file.include-default")).isEqualTo("true");
    }

    static class Sample {
        @NotNull
        String name;
    }

    @Test
    void frameworkValidatorReadsTheBundle() {
        LocalValidatorFactoryBean validator = context.getBean("defaultValidator", LocalValidatorFactoryBean.class);
        assertThat(validator.validate(new Sample()))
                .extracting(ConstraintViolation::getMessage)
                .containsExactly("필수 입력 항목입니다.");
    }
}
