package me.vectorx.spring.batch.worker.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.RequiredArgsConstructor;

import me.vectorx.spring.batch.data.repository.VxManagerRepository;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxManagerFilter;
import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.runner.VxBatchTaskRunner;
import me.vectorx.spring.batch.runner.VxBatchWorkerContext;
import me.vectorx.spring.batch.runner.VxBatchWorkerContextHolder;
import me.vectorx.spring.batch.task.VxBatchTask;
import me.vectorx.spring.batch.worker.connector.VxManagerConnector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class VxBatchService {

    @Autowired
    private ApplicationContext ac;

    private final VxBatchTaskRunner taskRunner;

    private final VxManagerRepository managerRepository;

    private final VxManagerConnector managerConnector;

    private ThreadPoolExecutor taskExecutor;

    private final Map<String, Future<?>> futureMap = new HashMap<>();

    @PostConstruct
    protected void postConstruct() {
        // Ten fixed threads and an unbounded queue: submissions are never rejected, and an
        // eleventh task waits for a free thread. The 30-second keep-alive has no effect since core
        // and max sizes are equal.
        this.taskExecutor = new ThreadPoolExecutor(10, 10, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    @PreDestroy
    protected void preDestroy() {
        taskExecutor.shutdownNow();
    }

    public void startTask(String taskId, String taskInstanceId) {
        flushFinishedFuture();

        List<VxManager> managerList = managerRepository.findByFilter(VxManagerFilter.builder().enabled(true).build());

        // With no enabled manager the request is dropped without reporting anything.
        if (managerList.isEmpty()) {
            return;
        }

        // taskId must name a bean; otherwise the instance is reported finished with code "99" and
        // nothing runs.
        if (!ac.containsBean(taskId)) {
            managerConnector.finishTaskInstance(managerList.get(0), taskInstanceId, "99");
            return;
        }

        VxTask task = managerConnector.getTask(managerList.get(0), taskId);
        VxTaskInstance taskInstance = managerConnector.getTaskInstance(managerList.get(0), taskInstanceId);
        VxBatchWorkerContext context = new VxBatchWorkerContext(task, taskInstance);

        VxBatchWorkerContextHolder.setContext(context);

        VxBatchTask vxBatchTask = ac.getBean(taskId, VxBatchTask.class);

        Future<?> future = taskExecutor.submit(() -> {
            taskRunner.run(taskInstance, vxBatchTask);
        });

        // Keyed by instance id so stopTask can find it; a repeated id replaces the earlier entry.
        futureMap.put(taskInstanceId, future);
    }

    public void stopTask(String taskInstanceId) {
        flushFinishedFuture();

        Future<?> future = futureMap.get(taskInstanceId);
        // already finished or never started here
        if (future == null) {
            return;
        }
        // Interrupts the task if it is running; if it is still queued it never starts.
        future.cancel(true);

        futureMap.remove(taskInstanceId, future);
    }

    public void flushFinishedFuture() {
        // isDone is also true for cancelled and failed tasks, so only queued or running entries
        // remain.
        futureMap.entrySet().removeIf(each -> each.getValue().isDone());
    }
}
