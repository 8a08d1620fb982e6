package me.vectorx.spring.app.batch;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 명령행 실행 (java -jar batch.jar sampleTask): 서버 없이 작업 하나를 실행하고 그 로그 파일을 남긴다.
 */
class VxBatchCommandLineTest {

    @Test
    void runsOneTaskById() throws Exception {
        File logDir = new File("target/cli-logs");
        FileUtils.deleteQuietly(logDir);

        try (ConfigurableApplicationContext context = VxBatchCommandLine.start(new String[]{"sampleTask",
                "--vx.data.datasource.datasources.batch.url=jdbc:h2:mem:batch-cli;DB_CLOSE_DELAY=-1",
                "--vx.batch.logger.path-pattern=target/cli-logs/${taskId}/${taskInstanceId}.log"})) {
            assertThat(context.containsBean("managerApp")).isFalse();
        }

        Collection<File> logs = FileUtils.listFiles(new File(logDir, "sampleTask"), null, false);
        assertThat(logs).hasSize(1);
        assertThat(FileUtils.readFileToString(logs.iterator().next(), StandardCharsets.UTF_8)).contains("sample task done");
    }

    @Test
    void runsWithPathPatternWithoutTokenAndWritesEachLineOnce() throws Exception {
        File log = new File("target/cli-plain-logs/sample.log");
        FileUtils.deleteQuietly(log.getParentFile());

        try (ConfigurableApplicationContext context = VxBatchCommandLine.start(new String[]{"sampleTask",
                "--vx.data.datasource.datasources.batch.url=jdbc:h2:mem:batch-cli-plain;DB_CLOSE_DELAY=-1",
                "--vx.batch.logger.path-pattern=" + log.getPath(), "--logging.level.me.vectorx.spring.app.batch=INFO"})) {
            assertThat(context.containsBean("managerApp")).isFalse();
        }

        assertThat(StringUtils.countMatches(FileUtils.readFileToString(log, StandardCharsets.UTF_8), "sample task done")).isEqualTo(1);
    }
}
