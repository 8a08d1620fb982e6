package me.vectorx.spring.batch.runner;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxTaskInstanceState;
import me.vectorx.spring.batch.task.VxBatchTask;
import me.vectorx.spring.batch.worker.service.VxWorkerTaskInstanceService;

import org.apache.commons.lang3.StringUtils;

@Slf4j
@RequiredArgsConstructor
public class VxDefaultBatchTaskRunnerObserver extends VxBatchTaskRunnerObserver {

	private final VxWorkerTaskInstanceService workerTaskInstanceService;

	@Override
	protected void before(final VxTaskInstance taskInstance, final VxBatchTask task) {
		// do nothing
	}

	/**
	 * Blocks the runner thread until the instance is DONE or STOP_WIP, or until the thread is
	 * interrupted. With no service it returns at once.
	 */
	@Override
	protected void after(final VxTaskInstance taskInstance, final VxBatchTask task) {
		String taskInstanceId= taskInstance.getTaskInstanceId();
		// 작업 인스턴스가 DONE 또는 STOP_WIP 상태가 될 때까지 10초 간격으로 확인.
		while (true) {
			try {
				if (workerTaskInstanceService == null) {
					break;
				}

				// A null answer or any other status waits ten seconds before asking again. A
				// thrown exception is logged and polling continues after the same wait.
				VxTaskInstance ti= workerTaskInstanceService.notifyTaskInstanceFinished(taskInstanceId);
				if (ti == null) {
					Thread.sleep(1000L * 10);
					continue;
				}

				if (StringUtils.equals(ti.getStatusCd(), VxTaskInstanceState.DONE.code()) ||
					StringUtils.equals(ti.getStatusCd(), VxTaskInstanceState.STOP_WIP.code())) {
					break;
				}

				Thread.sleep(1000L * 10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				try {
					Thread.sleep(1000L * 10);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
	}

}
