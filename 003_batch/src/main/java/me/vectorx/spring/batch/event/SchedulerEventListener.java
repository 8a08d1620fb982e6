/*
 * Listens for scheduler events and, on START, checks the schedule's task against its
 * work-in-progress policy before asking the task service to create a task instance. Any error
 * messages collected by the check are logged as warnings, and the task is not started. The task
 * and its schedule are passed to the service together with the manager held in the holder.
 * FINISHED events are only logged.
 */
package me.vectorx.spring.batch.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.data.repository.VxManagerHolder;
import me.vectorx.spring.batch.manager.service.VxBatManagerTaskInstanceService;
import me.vectorx.spring.batch.manager.service.VxBatTaskService;
import me.vectorx.spring.batch.model.VxSchedule;
import me.vectorx.spring.batch.model.VxTaskDetail;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxTaskInstanceFilter;
import me.vectorx.spring.batch.model.VxTaskInstanceState;
import me.vectorx.spring.batch.model.VxTaskWipPolicy;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class SchedulerEventListener implements ApplicationListener<SchedulerEvent> {

    private final VxBatTaskService taskService;
    private final VxBatManagerTaskInstanceService taskInstanceService;
    private final VxManagerHolder managerHolder;

    @Override
    public void onApplicationEvent(SchedulerEvent event) {
        // The cast to VxSchedule below holds for every SchedulerEvent, since its only constructor
        // takes a VxSchedule as source.
        switch (event.getEventType()) {
            case START -> {
                log.info("SchedulerEventFired: eventType={}, taskId={}", event.getEventType(), ((VxSchedule) event.getSource()).getTask().getTaskId());
                startTask((VxSchedule) event.getSource());
            }
            case FINISHED -> {
                log.info("SchedulerEventFired: eventType={}, taskId={}", event.getEventType(), ((VxSchedule) event.getSource()).getTask().getTaskId());
            }
        }
    }

    /**
     * Runs validation first and returns without creating an instance when any error was collected;
     * otherwise starts the task for the current manager.
     */
    private void startTask(VxSchedule schedule) {
        log.info("작업 시작");

        ValidationResult validationResult = validate(schedule);

        if (validationResult.hasError()) {
            validationResult.getErrorMessageList().forEach(log::warn);
            return;
        }

        VxTaskInstance taskInstance = taskService.startTask(schedule.getTask(), managerHolder.get(), schedule.getTaskSchedule());
        log.info("Task Instance created. ({})", taskInstance.getTaskInstanceId());
    }

    private ValidationResult validate(VxSchedule schedule) {
        VxTaskDetail task = schedule.getTask();
        // A null policy is turned into an error just below, before the switch, where switching on
        // null would throw a NullPointerException.
        VxTaskWipPolicy taskWipPolicy = VxTaskWipPolicy.findByCode(task.getWipPolicyCd(), null);

        ValidationResult validationResult = new ValidationResult();

        // no policy configured for the task
        if (taskWipPolicy == null) {
            validationResult.addErrorMessage("실행 중 정책이 설정되지 않았습니다.");
            return validationResult;
        }

        switch (taskWipPolicy) {
            // IGNORE rejects the start when any instance of the same task is still in WORK_READY,
            // WORK_WIP, STOP_READY or STOP_WIP; a count of 1 adds one error, while a count of 0
            // lets the start go ahead.
            case IGNORE -> {
                VxTaskInstanceFilter taskInstanceFilter = VxTaskInstanceFilter.builder()
                        .taskId(schedule.getTask().getTaskId())
                        .status(Arrays.asList(
                                VxTaskInstanceState.WORK_READY.code(),
                                VxTaskInstanceState.WORK_WIP.code(),
                                VxTaskInstanceState.STOP_READY.code(),
                                VxTaskInstanceState.STOP_WIP.code()
                        ))
                        .build();
                long count = taskInstanceService.countTaskInstanceList(taskInstanceFilter);
                if (count > 0) {
                    validationResult.addErrorMessage("진행 중인 작업이 있음. 작업 무시.");
                }
            }
            // WORK adds no error, so the task starts even if other instances are running.
            case WORK -> {}
            // WAIT is reported as an error, so no instance is created under this policy.
            case WAIT -> {
                validationResult.addErrorMessage("구현되지 않은 실행 중 정책입니다.");
            }
            // Any other policy value is rejected the same way as a missing policy.
            default -> {
                validationResult.addErrorMessage("실행 중 정책이 설정되지 않았습니다.");
            }
        }

        return validationResult;
    }

    /**
     * Collects error messages from validate; the result counts as failed as soon as one message is
     * added.
     */
    private static class ValidationResult {
        private final List<String> errorMessageList;

        public ValidationResult() {
            this.errorMessageList = new ArrayList<>();
        }

        public boolean hasError() {
            return !errorMessageList.isEmpty();
        }

        public void addErrorMessage(String errorMessage) {
            this.errorMessageList.add(errorMessage);
        }

        /**
         * Returns a read-only view, so callers can log the messages but cannot change them.
         */
        public List<String> getErrorMessageList() {
            return Collections.unmodifiableList(errorMessageList);
        }
    }
}
