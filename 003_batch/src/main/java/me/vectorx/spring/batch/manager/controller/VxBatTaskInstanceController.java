/*
 * Exposes task instances over REST: listing with paging, lookup, stopping, finishing and streaming
 * a log. Stop and finish change instance state through the manager task instance service. Stop
 * also queues a command for workers when the instance ends up in STOP_READY. The log endpoint
 * bypasses the result wrapper and writes plain text straight to the servlet response.
 */
package me.vectorx.spring.batch.manager.controller;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.manager.service.VxBatCommandService;
import me.vectorx.spring.batch.manager.service.VxBatManagerTaskInstanceService;
import me.vectorx.spring.batch.manager.service.VxBatTaskService;
import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.model.VxTaskDetail;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxTaskInstanceFilter;
import me.vectorx.spring.batch.model.VxTaskInstanceState;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.mvc.rest.model.VxRestHeader;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/batch/task-instance", produces = MediaType.APPLICATION_JSON_VALUE)
@AllArgsConstructor
@Slf4j
public class VxBatTaskInstanceController {

    private final VxBatManagerTaskInstanceService managerTaskInstanceService;
    private final VxBatTaskService taskService;
    private final VxBatCommandService commandService;

    @GetMapping("")
    public VxRestResult<List<VxTaskInstance>> getTaskInstanceList(
            VxTaskInstanceFilter taskInstanceFilter,
            @RequestParam(defaultValue = "1") int currentPage,
            @RequestParam(defaultValue = "50") int pageSize,
            @RequestParam(required = false) String orderName,
            @RequestParam(defaultValue = "DESC") VxPaginationRequest.OrderDirection orderDirection
    ) {
        // Paging and ordering from the query are applied through chained with-calls, and only the
        // result of the chain is passed on. Without query values this means page 1, 50 rows,
        // descending order and no order column.
        VxTaskInstanceFilter filter = taskInstanceFilter
                .withPageNo(currentPage)
                .withPageSize(pageSize)
                .withOrderName(orderName)
                .withOrderDirection(orderDirection);

        List<VxTaskInstance> taskInstanceList = managerTaskInstanceService.getTaskInstanceList(filter);
        return VxRestResult.success(new VxRestHeader(), taskInstanceList);
    }

    @GetMapping("/{taskInstanceId}")
    public VxRestResult<VxTaskInstance> getTaskInstance(@PathVariable String taskInstanceId) {
        return VxRestResult.success(new VxRestHeader(), managerTaskInstanceService.getTaskInstance(taskInstanceId));
    }

    /**
     * The instance is marked as stopping first. Its task is then loaded by the instance's taskId,
     * and a command is queued so a worker picks up the stop through polling. A queued instance is
     * stopped at once and gets no command.
     */
    @PostMapping("/{taskInstanceId}/stop")
    public VxRestResult<VxTaskInstance> stop(@PathVariable String taskInstanceId) {
        VxTaskInstance taskInstance = managerTaskInstanceService.stopTaskInstance(taskInstanceId);
        // The status decides whether a worker must be told. StringUtils.equals is null-safe, so a
        // null status counts as no match and no command is created.
        if (StringUtils.equals(taskInstance.getStatusCd(), VxTaskInstanceState.STOP_READY.code())) {
            VxTaskDetail task = taskService.getTask(taskInstance.getTaskId());
            // The command combines the task definition with the stopped instance.
            VxCommand example = VxCommand.of(task, taskInstance);
            commandService.createCommand(example);
        }
        return VxRestResult.success(new VxRestHeader(), taskInstance);
    }

    /**
     * Only resultCd from the body is used. The instance is chosen by the path id, and other fields
     * in the body are ignored here.
     */
    @PostMapping("/{taskInstanceId}/finish")
    public VxRestResult<VxTaskInstance> finish(@PathVariable String taskInstanceId, @RequestBody VxTaskInstance taskInstance) {
        log.info("taskInstanceId={}, resultCd={}", taskInstanceId, taskInstance.getResultCd());
        return VxRestResult.success(
                new VxRestHeader(),
                managerTaskInstanceService.finishTaskInstance(taskInstanceId, taskInstance.getResultCd())
        );
    }


    @GetMapping("/{taskInstanceId}/log")
    public void log(@PathVariable String taskInstanceId, HttpServletResponse response) throws IOException {
        // The content type is set before the stream is fetched, so the UTF-8 charset is in place
        // when the service starts writing.
        response.setContentType("text/plain; charset=UTF-8");
        ServletOutputStream outputStream = response.getOutputStream();
        // The service writes the log into the response stream itself. The method returns nothing,
        // so no JSON wrapper is produced despite the class-level JSON produces setting.
        managerTaskInstanceService.getLog(taskInstanceId, outputStream);
    }

}
