package me.vectorx.spring.batch.worker.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.worker.service.VxWorkerTaskInstanceService;

import org.apache.commons.io.IOUtils;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class VxWorkerTaskInstanceController {

    private final VxWorkerTaskInstanceService workerTaskInstanceService;

    @GetMapping("/api/batch/worker/task-instance/{taskInstanceId}/log")
    public void getLog(@PathVariable String taskInstanceId, HttpServletResponse response) throws IOException {
        // The task id comes from the manager's record of the instance, because the log path is
        // built from it.
        VxTaskInstance taskInstance = workerTaskInstanceService.getTaskInstance(taskInstanceId);
        String taskId = taskInstance.getTaskId();

        OutputStream outputStream = response.getOutputStream();
        // The log file bytes are copied unchanged into the response, and the file is closed after.
        try (InputStream inputStream = workerTaskInstanceService.getLogInputStream(taskId, taskInstanceId)) {
            IOUtils.copy(inputStream, outputStream);
        }
    }
}
