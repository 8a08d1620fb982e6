/*
 * Runs a batch task between observer callbacks. Each registered observer's before is called in
 * registration order, then the task runs, then each after is called in reverse order, so the first
 * observer registered wraps all the others. All three run overloads lead to run(VxTaskInstance,
 * task): the string form builds the instance with the current time as its registration time, and
 * the task-only form also picks a random instance ID. The observer list is shared by every run on
 * this object.
 */
package me.vectorx.spring.batch.runner;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.task.VxBatchTask;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;

@Slf4j
@RequiredArgsConstructor
public class VxBatchTaskRunner {

	private final List<VxBatchTaskRunnerObserver> observerList= new ArrayList<>();

	public void run(final VxTaskInstance taskInstance, VxBatchTask task) {
		log.debug("before running");
		this.before(taskInstance, task);

		// If the task throws, no after callbacks are made and the exception leaves run as it is.
		task.run(taskInstance);

		this.after(taskInstance, task);
		log.debug("after running");
	}

	public void run(final String taskId, final String taskInstanceId, final VxBatchTask task) {
		VxTaskInstance taskInstance= new VxTaskInstance();
		taskInstance.setTaskId(taskId);
		taskInstance.setTaskInstanceId(taskInstanceId);
		taskInstance.setRegDttm(LocalDateTime.now());

		this.run(taskInstance, task);
	}

	public void run(final VxBatchTask task) {
		// @Service and other stereotypes carry @Component; a task made by a factory method has none.
		Component annotation= AnnotatedElementUtils.findMergedAnnotation(task.getClass(), Component.class);
		// Example: a class annotated @Service("daily") yields taskId daily, and a class with no
		// stereotype yields the empty string.
		String taskId= annotation == null ? "" : annotation.value();

		this.run(taskId, UUID.randomUUID().toString(), task);
	}

	private void before(final VxTaskInstance taskInstance, final VxBatchTask task) {
		for (VxBatchTaskRunnerObserver each : this.observerList) {
			log.debug(each.getClass().getSimpleName() + ".before()");
			each.before(taskInstance, task);
		}
	}

	private void after(final VxTaskInstance taskInstance, final VxBatchTask task) {
		for (int i= 0; i < this.observerList.size(); i++) {
			// The index counts down from the end, so with observers [A, B, C] the after calls go
			// C, B, A.
			VxBatchTaskRunnerObserver each= this.observerList.get(this.observerList.size() - i - 1);
			log.debug(each.getClass().getSimpleName() + ".after()");
			each.after(taskInstance, task);
		}
	}

	/**
	 * Duplicates are allowed, so the same observer added twice is called twice on each run.
	 */
	public void registerObserver(final VxBatchTaskRunnerObserver observer) {
		log.info("register observer: {}", observer.getClass().getSimpleName());
		this.observerList.add(observer);
	}

	/**
	 * ArrayList.remove(Object) drops only the first equal entry, so an observer registered twice
	 * is still called once.
	 */
	public void unregisterObserver(final VxBatchTaskRunnerObserver observer) {
		log.info("unregister observer: {}", observer.getClass().getSimpleName());
		this.observerList.remove(observer);
	}

}
