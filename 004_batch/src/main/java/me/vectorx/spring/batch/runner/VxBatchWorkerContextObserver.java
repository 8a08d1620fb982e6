/*
 * Before a task runs, asks each enabled manager for the task and the instance that match the
 * runner's IDs, and puts the pair it finds into the thread-local worker context. After the run it
 * clears that context. A manager that returns no task or no instance is skipped.
 */
package me.vectorx.spring.batch.runner;

import java.util.List;

import lombok.RequiredArgsConstructor;

import me.vectorx.spring.batch.data.repository.VxManagerRepository;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxManagerFilter;
import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.task.VxBatchTask;
import me.vectorx.spring.batch.worker.connector.VxManagerConnector;

@RequiredArgsConstructor
public class VxBatchWorkerContextObserver extends VxBatchTaskRunnerObserver {

	private final VxManagerConnector managerConnector;
	private final VxManagerRepository managerRepository;

	@Override
	protected void before(VxTaskInstance taskInstance, VxBatchTask vxBatchTask) {
		VxManagerFilter filter= VxManagerFilter.builder()
			.enabled(Boolean.TRUE)
			.build();
		List<VxManager> managerList= managerRepository.findByFilter(filter);

		// Each match overwrites the one before it, so the last enabled manager that knows both IDs
		// wins. If no manager matches, the holder keeps whatever it already held.
		for (VxManager each : managerList) {
			VxTask task= this.managerConnector.getTask(each, taskInstance.getTaskId());
			if (task == null) continue;

			VxTaskInstance managerTaskInstance= this.managerConnector.getTaskInstance(each, taskInstance.getTaskInstanceId());
			if (managerTaskInstance == null) continue;

			VxBatchWorkerContext context= new VxBatchWorkerContext(task, managerTaskInstance);
			VxBatchWorkerContextHolder.setContext(context);
		}

	}

	@Override
	protected void after(VxTaskInstance taskInstance, VxBatchTask task) {
		// Clears the current thread's context whether or not before set one.
		VxBatchWorkerContextHolder.clear();
	}

}
