/*
 * Hands commands to polling workers and turns due task schedules into queued task instances. A
 * poll first looks for a stop request on one of the worker's own instances, then checks the
 * worker's capacity, then claims the oldest ready instance and answers with a start command; null
 * means there is nothing to do. generateTaskInstance first fills in missing next run times, then
 * creates an instance for each task whose time has passed and clears that time for the next run.
 */
package me.vectorx.spring.batch.manager.service;

import java.lang.reflect.InvocationTargetException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.data.repository.VxCommandLocalRepository;
import me.vectorx.spring.batch.data.repository.VxManagerHolder;
import me.vectorx.spring.batch.data.repository.VxTaskInstanceRepository;
import me.vectorx.spring.batch.data.repository.VxTaskRepository;
import me.vectorx.spring.batch.data.repository.VxWorkerRepository;
import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.model.VxCommandFilter;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxTaskFilter;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxTaskInstanceFilter;
import me.vectorx.spring.batch.model.VxTaskInstanceState;
import me.vectorx.spring.batch.model.VxTaskScheduleType;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.utils.VxTransactionUtils;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.math3.util.Pair;
import org.apache.ibatis.session.RowBounds;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@RequiredArgsConstructor
@Slf4j
@Service
public class VxBatCommandService {

    private final VxCommandLocalRepository commandRepository;
    private final VxTaskRepository taskRepository;
    private final VxTaskInstanceRepository taskInstanceRepository;
    private final VxWorkerRepository workerRepository;
    private final VxManagerHolder managerHolder;
    /**
     * Held from the start of a poll until its transaction completes, so a second poll cannot read
     * the ready queue before the previous claim is committed; synchronized alone releases when the
     * method returns, before the transactional proxy commits.
     */
    private final ReentrantLock pollLock = new ReentrantLock();

    public VxCommand createCommand(VxCommand example) {
        commandRepository.register(example);
        return example;
    }

    @Transactional
    public synchronized VxCommand pollCommand(VxWorker requestWorker) throws InvocationTargetException, IllegalAccessException, InstantiationException, NoSuchMethodException {
        pollLock.lock();
        try {
            VxTransactionUtils.afterCompletion(status -> pollLock.unlock());
        } catch (RuntimeException e) {
            // If the completion callback cannot be registered, nothing would ever unlock, so the
            // lock is released here before the exception is passed on.
            pollLock.unlock();
            throw e;
        }

        VxTaskInstanceFilter taskInstanceFilter = VxTaskInstanceFilter.builder().status(Arrays.asList(VxTaskInstanceState.STOP_READY.code())).workerId(requestWorker.getWorkerId()).build();
        List<VxTaskInstance> tiList = taskInstanceRepository.findByFilter(taskInstanceFilter);
        if (!tiList.isEmpty()) {
            // 1. 중지명령어를 찾아서 중지명령어를 생성한다. (없다면 넘어간다.)
            VxTaskInstance ti = tiList.get(0);
            // Only the first matching instance is handled per poll; marking it STOP_DONE as the
            // command is handed out keeps the next poll from issuing the same stop again.
            ti.setStatusCd(VxTaskInstanceState.STOP_DONE.code());
            taskInstanceRepository.modify(ti);
            VxCommand command = new VxCommand();
            command.setTaskId(ti.getTaskId());
            command.setTaskInstanceId(ti.getTaskInstanceId());
            command.setName("TaskStop");
            return command;
        }

        // Reloaded so that capacity comes from the stored worker record, not from what the request
        // carried.
        VxWorker worker = workerRepository.findById(requestWorker.getWorkerId());
        VxTaskInstanceFilter tiFilterForCount = VxTaskInstanceFilter.builder().workerId(worker.getWorkerId()).status(Arrays.asList(VxTaskInstanceState.WORK_READY.code(), VxTaskInstanceState.WORK_WIP.code(), VxTaskInstanceState.WORK_DONE.code())).build();
        // Counts this worker's ready, in-progress and WORK_DONE instances; with capacity 3 and a
        // count of 3, the check gives 3 <= 3 and the poll returns null.
        long tiCount = taskInstanceRepository.count(tiFilterForCount);
        // 2. 작업중인 워커에 대한 TaskInstance Count를 확인한다. (capacity 이상이라면 넘어간다.)
        if (worker.getCapacity() <= tiCount) {
            return null;
        }

        // 3. 시작되지 않은 TaskInstance 를 큐에서 가져온다.
        VxTaskInstanceFilter tiFilterForSelect = VxTaskInstanceFilter.builder().status(Arrays.asList(VxTaskInstanceState.WORK_READY.code())).orderName("A.REG_DTTM").orderDirection(VxPaginationRequest.OrderDirection.ASC).build();
        // Unlike the stop lookup, this query has no worker filter, so any worker can claim any
        // ready instance in registration order.
        List<VxTaskInstance> taskInstanceList = taskInstanceRepository.findByFilter(tiFilterForSelect);
        if (taskInstanceList.isEmpty()) {
            return null;
        }
        // The list is non-empty here because the empty case returned above; the earliest
        // registration time wins.
        VxTaskInstance taskInstance = taskInstanceList.stream().sorted(Comparator.comparing(VxTaskInstance::getRegDttm)).findFirst().get();
        // Changes go to a copy while the command uses the original's ids; the copy is saved as
        // WORK_DONE with this worker, so it leaves the ready query and counts toward this worker's
        // capacity.
        VxTaskInstance afterTaskInstance = (VxTaskInstance) BeanUtils.cloneBean(taskInstance);
        afterTaskInstance.setStatusCd(VxTaskInstanceState.WORK_DONE.code());
        afterTaskInstance.setWorkerId(worker.getWorkerId());
        afterTaskInstance.setStartDate(LocalDateTime.now());

        taskInstanceRepository.modify(afterTaskInstance);

        // 4. TaskStart 명령어를 생성한다.
        VxCommand command = new VxCommand();
        command.setTaskId(taskInstance.getTaskId());
        command.setTaskInstanceId(taskInstance.getTaskInstanceId());
        command.setName("TaskStart");
        return command;
    }

    @Transactional
    public synchronized void generateTaskInstance() {
        VxManager manager = managerHolder.get();
        LocalDateTime now = LocalDateTime.now();

        // Page 1 with Integer.MAX_VALUE as page size fetches every matching task at once; the same
        // filter serves both passes.
        VxTaskFilter taskFilter = VxTaskFilter.builder()
                .useYn("Y")
                .sttCd("00")
                .pageNo(1)
                .pageSize(Integer.MAX_VALUE)
                .build();

        // Tasks with no next run time are reloaded by id as full details and given one from their
        // schedule type, last run time and expression.
        taskRepository.findByFilter(taskFilter).stream()
                .filter(each -> each.getNextExecDttm() == null)
                .map(each -> taskRepository.findById(each.getTaskId()))
                .peek(each -> {
                    try {
                        VxTaskScheduleType taskScheduleType = VxTaskScheduleType.findByCode(each.getTaskSchdlTypeCd());
                        LocalDateTime nextExecTime = taskScheduleType.nextExecutionTime(each.getLastExecDttm(), each.getTaskSchdlExpr());
                        each.setNextExecDttm(nextExecTime);
                    } catch (Exception e) {
                        // A failed calculation is only logged; the task is still saved with no
                        // next run time, so it is tried again on the next call.
                        log.error("작업 실행 시간 설정 중 오류 발생", e);
                    }
                })
                .forEach(each -> taskRepository.modify(each));

        // 실행 시간이 지난 작업마다 TaskInstance 를 만들고 다음 실행 시간을 초기화한다.
        taskRepository.findByFilter(taskFilter).stream()
                .filter(each -> each.getNextExecDttm() != null && each.getNextExecDttm().isBefore(LocalDateTime.now()))
                .map(each -> Pair.create(each, VxTaskInstance.newInstance(each, manager)))
                .peek(each -> taskInstanceRepository.createTaskInstance(each.getSecond()))
                .map(taskTaskInstancePair -> taskTaskInstancePair.getFirst())
                .map(each -> taskRepository.findById(each.getTaskId()))
                .forEach(each -> {
                    // All tasks in one run share the last run time captured at the start, while
                    // the due check calls now() anew; clearing the next run time lets the next
                    // call's first pass compute the following run from this one.
                    each.setLastExecDttm(now);
                    each.setNextExecDttm(null);
                    taskRepository.modify(each);
                });
    }

    public List<VxCommand> getCommandList() {
        // An empty filter and a default MyBatis RowBounds return every command with no offset or
        // limit.
        return commandRepository.find(VxCommandFilter.builder().build(), new RowBounds());
    }

}
