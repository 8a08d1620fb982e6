package me.vectorx.spring.app.batch;

import java.io.IOException;

import me.vectorx.spring.batch.VxBatchConfigProperties;
import me.vectorx.spring.batch.runner.VxBatchCommandLineTaskRunner;
import me.vectorx.spring.batch.runner.VxBatchTaskRunner;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * 작업 하나의 명령행 실행. 웹 서버 없이 (배치 자동 설정은 웹 서버용이라 꺼진다) 인자로 받은 작업 ID 의 VxBatchTask 빈을 실행한다.
 */
@EnableConfigurationProperties(VxBatchConfigProperties.class)
public class VxBatchCommandLine extends VxBatchCommandLineTaskRunner {

    public static ConfigurableApplicationContext start(String[] args) throws IOException {
        return (ConfigurableApplicationContext) run(VxBatchApplication.class,
                new SpringApplicationBuilder(VxBatchApplication.class, VxBatchCommandLine.class), args);
    }

    /**
     * 워커가 없으므로 작업 실행기를 여기서 만든다.
     */
    @Bean
    public static VxBatchTaskRunner taskRunner() {
        return new VxBatchTaskRunner();
    }
}
