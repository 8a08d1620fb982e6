/*
 * Makes sure process information exists before a task runs and removes the current process
 * information afterwards. A failure in either step is logged as a warning and does not stop the
 * run.
 */
package me.vectorx.spring.batch.runner;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.task.VxBatchTask;
import me.vectorx.spring.core.process.VxProcessInfoContextHolder;
import me.vectorx.spring.core.process.VxProcessInfoUtils;

/**
 * 배치 실행 시 프로세스 정보를 생성하고, 실행 종료 후 삭제하기 위한 Observer.
 */
@Slf4j
public class VxProcessInfoObserver extends VxBatchTaskRunnerObserver {

	@Override
	protected void before(VxTaskInstance taskInstance, VxBatchTask task) {
		log.debug("ProcessInfoUtils.createIfNotExists()");
		try {
			VxProcessInfoUtils.createIfNotExists();
		} catch (Exception e) {
			// Only the exception message is logged, without the stack trace.
			log.warn(e.getMessage());
		}
	}

	@Override
	protected void after(VxTaskInstance taskInstance, VxBatchTask task) {
		log.debug("ProcessInfoContextHolder.removeCurrentProcessInfo()");
		try {
			VxProcessInfoContextHolder.removeCurrentProcessInfo();
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
	}

}
