/*
 * Starts one batch task from the command line. The first argument names a Spring bean of type
 * VxBatchTask. Logging is set up from VxBatchConfigProperties, an MDC observer is attached to the
 * shared task runner, and the task then runs under a fresh random instance ID. The order in
 * run(taskId) is logger, then observer, then task, so the MDC keys are already set when the task
 * starts logging.
 */
package me.vectorx.spring.batch.runner;

import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.VxBatchConfigProperties;
import me.vectorx.spring.batch.task.VxBatchTask;
import me.vectorx.spring.batch.worker.config.LogPathGenerator;
import me.vectorx.spring.batch.worker.config.LoggerConfig;
import me.vectorx.spring.batch.worker.config.LoggerInitializer;
import me.vectorx.spring.core.app.VxConsoleApplicationRunner;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * 배치 작업 실행을 위한 {@link VxConsoleApplicationRunner}.
 */
@Slf4j
public class VxBatchCommandLineTaskRunner extends VxConsoleApplicationRunner {

	@Autowired
	private ApplicationContext ac;
	@Autowired
	private VxBatchTaskRunner taskRunner;

	/**
	 * {@code CLI}로 배치 실행했을 때 전달받은 입력 파라미터는 '태스크 ID'를 의미한다.
	 * <p> ex) $JAVA_HOME/bin/java -jar BATCH.jar taskId
	 */
	public final void run(String... args) throws Exception {
		// With no arguments it logs an error and returns without running anything; any arguments
		// after the first are ignored.
		if (args == null || args.length == 0) {
			log.error("배치 작업 ID를 입력해주세요.");
			return;
		}
		String taskId= args[0];
		this.run(taskId);
	}

	private void run(final String taskId) {
		this.initLogger();
		this.initTaskRunner();
		this.runTask(taskId);
	}

	private void initTaskRunner() {
		// Each call adds one more observer to the runner's list, so calling run twice on the same
		// runner attaches two MDC observers.
		this.taskRunner.registerObserver(new VxSlf4jMdcObserver());
	}

	private void runTask(final String taskId) {
		// The context throws if no bean has this name or if that bean is not a VxBatchTask.
		VxBatchTask task= ac.getBean(taskId, VxBatchTask.class);
		// A new UUID is made on every call, so each run gets its own taskInstanceId.
		taskRunner.run(taskId, UUID.randomUUID().toString(), task);
	}

	private void initLogger() {
		VxBatchConfigProperties vxBatchConfigProperties= ac.getBean(VxBatchConfigProperties.class);
		LoggerConfig loggerConfig= LoggerConfig.of(vxBatchConfigProperties);

		LogPathGenerator logPathGenerator= new LogPathGenerator(loggerConfig.getPathPattern());
		LoggerInitializer loggerInitializer= new LoggerInitializer(loggerConfig, logPathGenerator);
		loggerInitializer.initializeLogger();
	}

}
