/*
 * Manages batch task definitions and starts task runs. Create and modify first check the schedule
 * expression through the schedule type found by its code, then copy fields from the caller's
 * example onto a record and write it through the task repository. Starting a task, either on
 * request or from a schedule, saves a new task instance and then registers a command built from
 * the task and that instance in the command repository.
 */
package me.vectorx.spring.batch.manager.service;

import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinition;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.parser.CronParser;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.data.repository.VxCommandLocalRepository;
import me.vectorx.spring.batch.data.repository.VxManagerRepository;
import me.vectorx.spring.batch.data.repository.VxTaskInstanceRepository;
import me.vectorx.spring.batch.data.repository.VxTaskRepository;
import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxSchedule;
import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskDetail;
import me.vectorx.spring.batch.model.VxTaskFilter;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxTaskInstanceFilter;
import me.vectorx.spring.batch.model.VxTaskInstanceParam;
import me.vectorx.spring.batch.model.VxTaskInstanceState;
import me.vectorx.spring.batch.model.VxTaskSchedule;
import me.vectorx.spring.batch.model.VxTaskScheduleType;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service whose final repository fields are filled by the public constructor Lombok
 * generates for them; the cron parser is the only field not set there.
 */
@Slf4j
@Service
@RequiredArgsConstructor(access = AccessLevel.PUBLIC)
public class VxBatTaskService {
    private final VxTaskRepository taskRepository;
    private final VxTaskInstanceRepository taskInstanceRepository;
    private final VxManagerRepository managerRepository;
    private final VxCommandLocalRepository commandRepository;
    /**
     * Assigned in postContruct after construction, so it stays null until Spring has run that
     * callback.
     */
    private CronParser cronParser;

    @PostConstruct
    public void postContruct() {
        // Uses the cron-utils definition for Spring 5.3 cron syntax.
        CronDefinition cronDefinition = CronDefinitionBuilder.instanceDefinitionFor(CronType.SPRING53);
        cronParser = new CronParser(cronDefinition);
    }

    public List<VxTask> getTaskList(VxTaskFilter taskFilter) {
        return taskRepository.findByFilter(taskFilter);
    }

    public VxTaskDetail getTask(String taskId) {
        return taskRepository.findById(taskId);
    }

    /**
     * Manual start: looks up the manager and task by id and builds an instance carrying the
     * requesting user, their IP and the given parameters. The instance is written before the
     * command that points at it is registered.
     */
    public VxTaskInstance startTask(String taskId, String managerId, String userId, String userIp,
        List<VxTaskInstanceParam> parameterList) {
        VxManager manager = managerRepository.findById(managerId);
        VxTaskDetail task = taskRepository.findById(taskId);

        VxTaskInstance taskInstance = VxTaskInstance.of(task, manager, userId, userIp, parameterList);

        taskInstanceRepository.createTaskInstance(taskInstance);

        var command = VxCommand.of(task, taskInstance);
        commandRepository.register(command);
        return taskInstance;
    }

    /**
     * Scheduled start: the instance is built from the task, manager and schedule entry rather than
     * from a user. The command takes its task from a VxSchedule made from the same task and
     * schedule entry, and each created command is logged at info level.
     */
    public VxTaskInstance startTask(VxTaskDetail task, final VxManager manager, final VxTaskSchedule taskSchedule) {
        VxTaskInstanceFilter.builder()
            .taskId(task.getTaskId())
            .status(Arrays.asList(
                VxTaskInstanceState.WORK_READY.code(),
                VxTaskInstanceState.WORK_WIP.code(),
                VxTaskInstanceState.STOP_READY.code()
            ))
            .build();

        VxTaskInstance taskInstance = VxTaskInstance.newInstance(task, manager, taskSchedule);

        taskInstanceRepository.createTaskInstance(taskInstance);

        VxSchedule schedule = VxSchedule.newInstance(task, taskSchedule);
        var command = VxCommand.of(schedule.getTask(), taskInstance);
        commandRepository.register(command);
        log.info("command created => {}", command);
        return taskInstance;
    }

    /**
     * Works only through the task repository; nothing here touches the task's instances or
     * commands.
     */
    public void deleteTask(String taskId) {
        taskRepository.delete(taskId);
    }

    /**
     * Builds a fresh record instead of saving the example, so only the fields copied below reach
     * the repository. Validation runs first and inside the transaction, so if it throws, nothing
     * is written.
     */
    @Transactional
    public VxTaskDetail createTask(VxTaskDetail example) {
        validate(example);

        VxTaskDetail taskDetail = new VxTaskDetail();
        taskDetail.setTaskId(example.getTaskId());
        taskDetail.setTaskName(example.getTaskName());
        taskDetail.setTaskDesc(example.getTaskDesc());
        taskDetail.setEnabled(example.isEnabled());
        taskDetail.setWipPolicyCd(example.getWipPolicyCd());
        taskDetail.setDelayInSecond(example.getDelayInSecond());
        taskDetail.setWorkerList(example.getWorkerList());
        taskDetail.setScheduleList(example.getScheduleList());
        // Registration and update stamps start out matching: both times come from now(), and the
        // update user is the registering user.
        taskDetail.setRegDttm(LocalDateTime.now());
        taskDetail.setRegUsrId(example.getRegUsrId());
        // defaultString replaces only a null IP with the current client IP; any non-null value is
        // kept.
        taskDetail.setRegUsrIp(StringUtils.defaultString(example.getRegUsrIp(), VxWebUtils.getClientIp()));
        taskDetail.setUpdDttm(LocalDateTime.now());
        taskDetail.setUpdUsrId(example.getRegUsrId());
        taskDetail.setUpdUsrIp(StringUtils.defaultString(example.getRegUsrIp(), VxWebUtils.getClientIp()));
        taskDetail.setTaskSchdlTypeCd(example.getTaskSchdlTypeCd());
        taskDetail.setTaskSchdlExpr(example.getTaskSchdlExpr());
        // A missing parameter list is stored as an empty list rather than null.
        taskDetail.setParameterList(ListUtils.emptyIfNull(example.getParameterList()));

        taskRepository.create(taskDetail);
        return taskDetail;
    }

    @Transactional
    public VxTaskDetail modifyTask(String taskId, VxTaskDetail example) {
        validate(example);

        VxTaskDetail taskDetail = taskRepository.findById(taskId);
        taskDetail.setWorkerList(example.getWorkerList());
        taskDetail.setScheduleList(example.getScheduleList());
        taskDetail.setTaskName(example.getTaskName());
        taskDetail.setTaskDesc(example.getTaskDesc());
        taskDetail.setEnabled(example.isEnabled());
        taskDetail.setWipPolicyCd(example.getWipPolicyCd());
        taskDetail.setDelayInSecond(example.getDelayInSecond());
        taskDetail.setUpdDttm(LocalDateTime.now());
        taskDetail.setUpdUsrId(example.getUpdUsrId());
        taskDetail.setUpdUsrIp(StringUtils.defaultString(example.getUpdUsrIp(), VxWebUtils.getClientIp()));
        taskDetail.setTaskSchdlTypeCd(example.getTaskSchdlTypeCd());
        taskDetail.setTaskSchdlExpr(example.getTaskSchdlExpr());
        taskDetail.setParameterList(example.getParameterList());

        taskRepository.modify(taskDetail);
        return taskDetail;
    }

    /**
     * Resolves the schedule type from its code and lets that type check the expression, so each
     * schedule type decides which expressions it accepts.
     */
    private void validate(VxTaskDetail taskDetail) {
        VxTaskScheduleType taskScheduleType = VxTaskScheduleType.findByCode(taskDetail.getTaskSchdlTypeCd());
        taskScheduleType.validate(taskDetail.getTaskSchdlExpr());
    }
}
