/*
 * Immutable pair of a manager's task and task instance, kept per thread by
 * VxBatchWorkerContextHolder while a run is in progress.
 */
package me.vectorx.spring.batch.runner;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskInstance;

@Getter
@AllArgsConstructor
@ToString
public class VxBatchWorkerContext {

	private final VxTask task;
	private final VxTaskInstance taskInstance;

}
