package me.vectorx.spring.batch.runner;

import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.task.VxBatchTask;

/**
 * {@link VxBatchTaskRunner} 실행을 추적하는 옵저버.
 */
public abstract class VxBatchTaskRunnerObserver {

	/**
	 * Both hooks are no-ops, so subclasses override only the phase they need.
	 */
	protected void before(final VxTaskInstance taskInstance, final VxBatchTask task) {
		// do nothing.
	}

	protected void after(final VxTaskInstance taskInstance, final VxBatchTask task) {
		// do nothing.
	}

}
