/*
 * Registers four observers on the batch task runner once the application is ready. Two observers,
 * the MDC one and the process info one, are created here. The other two, the worker context
 * observer and the default observer, are injected beans. They are registered in the order shown,
 * and this order is the only sequence this code sets.
 */
package me.vectorx.spring.batch.worker.config;

import lombok.RequiredArgsConstructor;

import me.vectorx.spring.batch.runner.VxBatchTaskRunner;
import me.vectorx.spring.batch.runner.VxBatchTaskRunnerObserver;
import me.vectorx.spring.batch.runner.VxBatchWorkerContextObserver;
import me.vectorx.spring.batch.runner.VxProcessInfoObserver;
import me.vectorx.spring.batch.runner.VxSlf4jMdcObserver;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class VxBatchTaskRunnerInitializer implements ApplicationListener<ApplicationReadyEvent> {
    private final VxBatchTaskRunner vxBatchTaskRunner;
    private final VxBatchWorkerContextObserver vxBatchWorkerContextObserver;
    private final VxBatchTaskRunnerObserver defaultVxBatchTaskRunnerObserver;

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        registerTaskRunnerObserver();
    }

    private void registerTaskRunnerObserver() {
        this.vxBatchTaskRunner.registerObserver(new VxSlf4jMdcObserver());
        this.vxBatchTaskRunner.registerObserver(new VxProcessInfoObserver());
        this.vxBatchTaskRunner.registerObserver(vxBatchWorkerContextObserver);
        this.vxBatchTaskRunner.registerObserver(defaultVxBatchTaskRunnerObserver);
    }
}
