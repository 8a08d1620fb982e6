package me.vectorx.spring.batch.runner;

import static org.assertj.core.api.Assertions.assertThat;

import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.task.VxBatchSimpleTask;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.stereotype.Service;

/**
 * A task run by itself takes its ID from its stereotype and gets an instance, as the MDC observer needs.
 */
class VxBatchTaskRunnerTest {

    @Service("serviceTask")
    static class ServiceTask extends VxBatchSimpleTask {
        String discriminator;

        @Override
        protected void execute(VxTaskInstance taskInstance) {
            this.discriminator = MDC.get(VxSlf4jMdcObserver.DISCRIMINATOR_KEY);
        }
    }

    @Test
    void taskDeclaredAsServiceRunsWithTheMdcObserver() {
        VxBatchTaskRunner runner = new VxBatchTaskRunner();
        runner.registerObserver(new VxSlf4jMdcObserver());
        ServiceTask task = new ServiceTask();

        runner.run(task);

        assertThat(task.discriminator).matches("serviceTask\\|[0-9a-f-]{36}\\|\\d+");
    }
}
