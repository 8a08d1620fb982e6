/*
 * Serves worker polling as a long poll. The worker's status is refreshed first. The manager then
 * tries up to 20 times, one second apart, to generate pending task instances and hand this worker
 * a command.
 */
package me.vectorx.spring.batch.manager.controller;

import java.lang.reflect.InvocationTargetException;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.manager.service.VxBatCommandService;
import me.vectorx.spring.batch.manager.service.VxBatWorkerService;
import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.mvc.rest.model.VxRestHeader;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/batch/command", produces = MediaType.APPLICATION_JSON_VALUE)
@AllArgsConstructor
@Slf4j
public class VxBatCommandController {

    private final VxBatCommandService commandService;
    private final VxBatWorkerService workerService;

    @PostMapping("/poll")
    public VxRestResult<VxCommand> poll(@RequestBody VxWorker worker) throws
            InvocationTargetException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException {

        log.debug("worker: {}", worker);

        // Worker Status Update
        workerService.updateWorkerStatus(worker.getWorkerId());

        // polling command
        VxCommand command = null;
        // Each attempt generates instances before polling, so a task that became due during the
        // wait can still be picked up. When no command turns up, the request is held for about 20
        // seconds.
        for (int i = 0; i < 20; i++) {
            log.debug("trying to load command => {}", i + 1);
            commandService.generateTaskInstance();
            command = commandService.pollCommand(worker);

            if (command != null) {
                break;
            }

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }


        // When every attempt came up empty, the handler returns null rather than a success result.
        if (command == null) {
            return null;
        }

        return VxRestResult.success(new VxRestHeader(), command);
    }

}
