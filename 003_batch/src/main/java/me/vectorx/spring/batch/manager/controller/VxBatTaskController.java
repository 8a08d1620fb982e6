/*
 * Exposes task definitions over REST and lets clients start a task or list its instances. Starting
 * uses the manager stored in the holder and the caller's remote address. Create, modify, read and
 * delete pass straight to the task service and wrap its result in a success response. Instance
 * listing goes to the manager task instance service, with a filter built from the path and paging
 * parameters.
 */
package me.vectorx.spring.batch.manager.controller;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.batch.data.repository.VxManagerHolder;
import me.vectorx.spring.batch.manager.service.VxBatManagerTaskInstanceService;
import me.vectorx.spring.batch.manager.service.VxBatTaskService;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskDetail;
import me.vectorx.spring.batch.model.VxTaskFilter;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxTaskInstanceFilter;
import me.vectorx.spring.batch.model.VxTaskInstanceParam;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.mvc.rest.model.VxRestHeader;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.ServletWebRequest;

@RestController
@AllArgsConstructor
@RequestMapping(path = "/api/batch/task", produces = MediaType.APPLICATION_JSON_VALUE)
public class VxBatTaskController {

    private final VxBatTaskService taskService;
    private final VxBatManagerTaskInstanceService managerTaskInstanceService;
    private final VxManagerHolder managerHolder;

    @PostMapping("/{taskId}/start")
    public VxRestResult<VxTaskInstance> start(@PathVariable String taskId, ServletWebRequest request, @RequestBody TaskStartParam param) {
        // The manager id comes from the holder, not from the request, so the instance is started
        // on behalf of whichever manager this process holds.
        VxManager manager = managerHolder.get();
        String userId = "";
        // This is the address the servlet container reports for the connection, which may be a
        // proxy rather than the end client.
        String userIp = request.getRequest().getRemoteAddr();

        // An empty string is passed for the user id, and the parameter list from the request body
        // carries the run parameters.
        VxTaskInstance taskInstance = taskService.startTask(taskId, manager.getManagerId(), "", userIp, param.getParameterList());
        return VxRestResult.success(new VxRestHeader(), taskInstance);
    }


    @PostMapping("")
    public VxRestResult<VxTaskDetail> createTask(@RequestBody VxTaskDetail example) {
        VxTaskDetail task = taskService.createTask(example);
        return VxRestResult.success(new VxRestHeader(), task);
    }

    @PostMapping("/{taskId}/modify")
    public VxRestResult<VxTaskDetail> modifyTask(@PathVariable String taskId, @RequestBody VxTaskDetail taskDetail) {
        return VxRestResult.success(new VxRestHeader(), taskService.modifyTask(taskId, taskDetail));
    }

    @GetMapping("")
    public VxRestResult<List<VxTask>> getTaskList(VxTaskFilter filter) {
        return VxRestResult.success(new VxRestHeader(), taskService.getTaskList(filter));
    }

    @GetMapping("/{taskId}")
    public VxRestResult<VxTask> getTask(@PathVariable String taskId) {
        return VxRestResult.success(new VxRestHeader(), taskService.getTask(taskId));
    }

    @PostMapping("/{taskId}/delete")
    public void deleteTask(@PathVariable String taskId) {
        taskService.deleteTask(taskId);
    }

    @GetMapping("/{taskId}/instances")
    public VxRestResult<List<VxTaskInstance>> getTaskInstanceList(
            @PathVariable String taskId,
            int currentPage,
            int pageSize,
            String orderName,
            VxPaginationRequest.OrderDirection orderDirection
    ) {
        // Page number, page size and ordering come straight from the query, with currentPage
        // mapped to the filter's pageNo.
        VxTaskInstanceFilter taskInstanceFilter = VxTaskInstanceFilter.builder()
                .taskId(taskId)
                .pageNo(currentPage)
                .pageSize(pageSize)
                .orderName(orderName)
                .orderDirection(orderDirection)
                .build();
        return VxRestResult.success(new VxRestHeader(), managerTaskInstanceService.getTaskInstanceList(taskInstanceFilter));
    }


    /**
     * Request body for start. The list starts out empty, so a body without parameterList yields no
     * parameters rather than null.
     */
    public static class TaskStartParam {
        @Getter @Setter
        private List<VxTaskInstanceParam> parameterList = new ArrayList<>();
    }
}
