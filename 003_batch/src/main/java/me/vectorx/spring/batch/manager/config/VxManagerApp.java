/*
 * Brings the manager online when the application is ready and then drives periodic work.
 * Initialization makes sure the manager record exists, reloads it into the shared holder and
 * cleans task instances. Only after that does the initialized flag let the scheduled methods run;
 * before then they return at once. Every second one job logs the command list and another asks the
 * command service to generate task instances, and once a minute a fuller command table is logged.
 */
package me.vectorx.spring.batch.manager.config;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.data.repository.VxManagerHolder;
import me.vectorx.spring.batch.manager.service.VxBatCommandService;
import me.vectorx.spring.batch.manager.service.VxBatManagerService;
import me.vectorx.spring.batch.manager.service.VxBatManagerTaskInstanceService;
import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.model.VxManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.scheduling.annotation.Scheduled;

@RequiredArgsConstructor
@Slf4j
public class VxManagerApp implements ApplicationListener<ApplicationReadyEvent> {

    private final VxBatCommandService commandService;
    private final VxManagerHolder managerHolder;
    private final VxBatManagerService managerService;
    private final VxBatManagerTaskInstanceService taskInstanceService;

    /**
     * Volatile because it is written on the ready-event thread and read on scheduler threads.
     */
    private volatile boolean initialized = false;

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        initializeManager();
    }

    @Scheduled(fixedDelay = 1000L)
    public void printStatus() {
        if (!initialized) {
            return;
        }
        List<VxCommand> commandList = commandService.getCommandList();
        log.debug("{} commands remain", commandList.size());
        commandList.forEach(each -> {
            log.debug("{}", each);
        });
    }

    /**
     * With a fixed delay, the next run starts one second after the previous generation call
     * returns, so runs of this method never overlap.
     */
    @Scheduled(fixedDelay = 1000L)
    public void discoverNextTask() {
        if (!initialized) {
            return;
        }
        commandService.generateTaskInstance();
    }

    @Scheduled(fixedDelay = 60000L)
    public void printStatusDetail() {
        if (!initialized) {
            return;
        }
        List<VxCommand> commandList = commandService.getCommandList();

        log.debug("========================================");
        log.debug(" Command Status");
        log.debug("----------------------------------------");
        commandList.forEach(each ->
            log.debug("[{}] {}: {}", each.getName(), each.getTaskId(), StringUtils.join(each.getWorkerIdList(), ", "))
        );
        log.debug("========================================");
    }

    /**
     * The order matters: the record must exist before getManager reads it, and the flag is set
     * last so that no scheduled job sees a half-set holder or uncleaned instances.
     */
    private void initializeManager() {
        String managerId = managerHolder.get().getManagerId();
        if (!managerService.exists(managerId)) {
            managerService.createManager(managerHolder.get());
        }

        VxManager manager = managerService.getManager(managerId);
        managerHolder.set(manager);
        taskInstanceService.cleanTaskInstance();

        initialized = true;
    }
}
