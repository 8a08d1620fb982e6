/*
 * Manages the life of task instances: creating them from a schedule or a manual request, moving
 * their status when a worker takes them up, finishing and stopping them, relaying a worker's log,
 * and forcing unfinished ones to DONE. Status changes are read-modify-write steps, each loading
 * the instance by id, changing fields and saving it back. Stopping a running instance only sets
 * STOP_READY; the command service delivers the stop to the assigned worker on its next poll.
 */
package me.vectorx.spring.batch.manager.service;

import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinition;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.parser.CronParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.data.repository.VxTaskInstanceRepository;
import me.vectorx.spring.batch.data.repository.VxTaskRepository;
import me.vectorx.spring.batch.data.repository.VxWorkerRepository;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskDetail;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxTaskInstanceFilter;
import me.vectorx.spring.batch.model.VxTaskInstanceParam;
import me.vectorx.spring.batch.model.VxTaskInstanceState;
import me.vectorx.spring.batch.model.VxTaskSchedule;
import me.vectorx.spring.batch.model.VxWorker;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@RequiredArgsConstructor
@Slf4j
@Service
public class VxBatManagerTaskInstanceService {

    private final VxTaskInstanceRepository taskInstanceRepository;
    private final VxWorkerRepository workerRepository;
    private final VxTaskRepository taskRepository;

    private CronParser cronParser;

    @PostConstruct
    public void postConstruct() {
        // The parser is built once after injection, for cron expressions in the Spring 5.3 format
        // as defined by cron-utils.
        CronDefinition cronDefinition = CronDefinitionBuilder.instanceDefinitionFor(CronType.SPRING53);
        cronParser = new CronParser(cronDefinition);
    }

    public void createTaskInstanceBySchedule(VxTask task, VxManager manager, VxTaskSchedule taskSchedule) {
        VxTaskInstance taskInstance = VxTaskInstance.newInstance(task, manager, taskSchedule);
        createTaskInstance(taskInstance);
    }

    public VxTaskInstance createTaskInstance(VxTaskInstance example) {
        // Both schedule and manual creation end here; the instance is inserted and the same object
        // is handed back.
        taskInstanceRepository.createTaskInstance(example);
        return example;
    }

    public List<VxTaskInstance> getTaskInstanceList(VxTaskInstanceFilter taskInstanceFilter) {
        return taskInstanceRepository.findByFilter(taskInstanceFilter);
    }

    public void createTaskInstanceByManual(VxTask task, VxManager manager, String userId, String userIp, List<VxTaskInstanceParam> parameterList) {
        VxTaskInstance taskInstance = VxTaskInstance.of(task, manager, userId, userIp, parameterList);
        createTaskInstance(taskInstance);
    }


    public int countTaskInstanceList(VxTaskInstanceFilter tiFilter) {
        return 0;
    }

    public VxTaskInstance setStatusActive(final String taskInstanceId, final String workerId) {
        VxTaskInstance ti = taskInstanceRepository.findById(taskInstanceId);
        // The worker id is always overwritten; WORK_READY moves to WORK_WIP with a start time,
        // STOP_READY moves to STOP_WIP, and any other status is saved unchanged apart from the
        // worker.
        ti.setWorkerId(workerId);
        if (StringUtils.equals(ti.getStatusCd(), VxTaskInstanceState.WORK_READY.code())) {
            ti.setStatusCd(VxTaskInstanceState.WORK_WIP.code());
            ti.setStartDate(LocalDateTime.now());
        } else if (StringUtils.equals(ti.getStatusCd(), VxTaskInstanceState.STOP_READY.code())) {
            ti.setStatusCd(VxTaskInstanceState.STOP_WIP.code());
        }
        taskInstanceRepository.modify(ti);
        return ti;
    }

    public VxTaskInstance finishTaskInstance(String taskInstanceId, String resultCd) {
        VxTaskInstance taskInstance = taskInstanceRepository.findById(taskInstanceId);
        // Marks the instance DONE with the given result code and an end time before saving it.
        taskInstance.setStatusCd(VxTaskInstanceState.DONE.code());
        taskInstance.setEndDate(LocalDateTime.now());
        taskInstance.setResultCd(resultCd);
        taskInstanceRepository.modify(taskInstance);
        VxTaskDetail taskDetail = taskRepository.findById(taskInstance.getTaskId());
        taskDetail.setNextExecDttm(null);
        return taskInstance;
    }

    public void getLog(String taskInstanceId, OutputStream outputStream) {
        VxTaskInstance taskInstance = taskInstanceRepository.findById(taskInstanceId);
        String workerId = taskInstance.getWorkerId();
        VxWorker worker = workerRepository.findById(workerId);

        // 작업을 수행한 워커에서 로그를 받아 그대로 전달한다.
        try {
            // The URL is the worker's stored endpoint followed by /worker/task-instance/{id}/log;
            // the input stream is closed by try-with-resources, while the output stream stays open
            // for the caller.
            URLConnection connection = new URL(worker.getEndpoint() + "/worker/task-instance/" + taskInstanceId + "/log").openConnection();
            try (InputStream inputStream = connection.getInputStream()) {
                IOUtils.copy(inputStream, outputStream);
            }
        } catch (IOException e) {
            // Connection and copy failures surface unchecked, so the method declares no checked
            // exception.
            throw new UncheckedIOException(e);
        }
    }

    public VxTaskInstance stopTaskInstance(String taskInstanceId) {
        VxTaskInstance taskInstance = taskInstanceRepository.findById(taskInstanceId);

        // Only WORK_READY, WORK_WIP and WORK_DONE instances can be stopped; any other status,
        // including stop states already set, raises a RuntimeException.
        if (!StringUtils.equalsAny(taskInstance.getStatusCd(), VxTaskInstanceState.WORK_READY.code(), VxTaskInstanceState.WORK_WIP.code(), VxTaskInstanceState.WORK_DONE.code())) {
            throw new RuntimeException("작업 중이 아닙니다.");
        }
        // 대기 중(11)인 실행은 받은 워커가 없어 중지명령어를 받을 곳이 없으므로 바로 중지 완료로 둔다.
        boolean queued = StringUtils.equals(taskInstance.getStatusCd(), VxTaskInstanceState.WORK_READY.code());
        // A running instance becomes STOP_READY, which the command service's poll turns into a
        // TaskStop command for that instance's worker.
        taskInstance.setStatusCd(queued ? VxTaskInstanceState.STOP_DONE.code() : VxTaskInstanceState.STOP_READY.code());
        taskInstance.setUpdDttm(LocalDateTime.now());
        taskInstance.setUpdUsrId("");
        taskInstance.setUpdUsrIp("");

        taskInstanceRepository.modify(taskInstance);
        return taskInstance;
    }

    public VxTaskInstance getTaskInstance(String taskInstanceId) {
        return taskInstanceRepository.findById(taskInstanceId);
    }

    public void cleanTaskInstance() {
        // Collects instances in WORK_WIP, WORK_DONE, STOP_WIP, STOP_DONE or WIP; WORK_READY and
        // STOP_READY are left out, so queued work and pending stop requests are untouched.
        VxTaskInstanceFilter filter = VxTaskInstanceFilter.builder()
                .status(Arrays.asList(
                        VxTaskInstanceState.WORK_WIP.code(),
                        VxTaskInstanceState.WORK_DONE.code(),
                        VxTaskInstanceState.STOP_WIP.code(),
                        VxTaskInstanceState.STOP_DONE.code(),
                        VxTaskInstanceState.WIP.code()
                )).build();
        List<VxTaskInstance> taskInstanceList = taskInstanceRepository.findByFilter(filter);
        taskInstanceList.forEach(each -> {
            each.setStatusCd(VxTaskInstanceState.DONE.code());
            // Each collected instance is marked DONE with result code 99 and saved on its own.
            each.setResultCd("99");
            taskInstanceRepository.modify(each);
        });
    }
}
