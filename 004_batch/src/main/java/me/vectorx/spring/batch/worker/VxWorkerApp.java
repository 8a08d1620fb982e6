/*
 * Connects a worker to the server and then handles its commands. When the application is ready, it
 * keeps retrying registration until it succeeds. A scheduled poll then drains queued commands and
 * hands each one to the batch service, either to start or to stop a task instance. The volatile
 * initialized flag is the state shared between the event thread and the scheduler thread, and
 * polling does nothing until registration has set it.
 */
package me.vectorx.spring.batch.worker;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.worker.service.VxBatchService;
import me.vectorx.spring.batch.worker.service.VxWorkerCommandService;
import me.vectorx.spring.batch.worker.service.VxWorkerMaintainService;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.scheduling.annotation.Scheduled;

@Slf4j
@RequiredArgsConstructor
public class VxWorkerApp implements ApplicationListener<ApplicationReadyEvent> {
    private final VxWorkerCommandService workerCommandService;
    private final VxBatchService batchService;
    private final VxWorkerMaintainService workerMaintainService;
    /**
     * volatile so the scheduler thread sees the value written by the thread that handles the ready
     * event.
     */
    private volatile boolean initialized = false;

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        initialize();
    }

    /**
     * Blocks the calling thread, retrying register() every 10 seconds until it succeeds.
     */
    private void initialize() {
        while (!initialized) {
            try {
                workerMaintainService.register();
                initialized = true;
            } catch (Exception e) {
                log.warn(e.getMessage(), e);
                log.info("sleep for 10 seconds");
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException ex) {
                    log.warn(ex.getMessage(), ex);
                    // An interrupt ends the retry loop with initialized still false, so
                    // pollCommand keeps returning early.
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /**
     * fixedDelay starts the next poll one second after the previous one finishes, so polls never
     * overlap.
     */
    @Scheduled(fixedDelay = 1000)
    public void pollCommand() {
        if (!initialized) {
            return;
        }
        log.debug("poll command");
        // Keeps polling until poll() returns null, so every command already queued is handled in
        // one run.
        while (true) {
            VxCommand command = workerCommandService.poll();
            log.debug("receive command: {}", command);
            if (command == null) {
                log.debug("서버에서 수신한 데이터가 없습니다.");
                break;
            }

            log.debug("command => {}", command);

            // Any command name other than "TaskStart" is treated as a stop request for the
            // instance.
            if (command.getName().equals("TaskStart")) {
                batchService.startTask(command.getTaskId(), command.getTaskInstanceId());
            } else {
                batchService.stopTask(command.getTaskInstanceId());
            }
        }
    }
}
