/*
 * Exposes HTTP endpoints under /api/batch/worker to create, list, read, modify and delete batch
 * workers. Each handler passes its input straight to the worker service and wraps the returned
 * value in a success result with a newly constructed header; delete returns nothing.
 */
package me.vectorx.spring.batch.manager.controller;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.data.repository.VxManagerHolder;
import me.vectorx.spring.batch.manager.service.VxBatWorkerService;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.batch.model.VxWorkerFilter;
import me.vectorx.spring.mvc.rest.model.VxRestHeader;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequiredArgsConstructor
@Slf4j
@RestController
@RequestMapping(produces = "application/json")
public class VxBatWorkerController {

    private final VxBatWorkerService workerService;

    private final VxManagerHolder managerHolder;

    @PostMapping("/api/batch/worker")
    public VxRestResult<VxWorker> createWorker(@RequestBody VxWorker worker) {
        return VxRestResult.success(new VxRestHeader(), workerService.createWorker(worker));
    }

    @GetMapping("/api/batch/worker")
    public VxRestResult<List<VxWorker>> getWorkerList(VxWorkerFilter filter) {
        return VxRestResult.success(new VxRestHeader(), workerService.getWorkerList(filter));
    }

    @GetMapping("/api/batch/worker/{workerId}")
    public VxRestResult<VxWorker> getWorker(@PathVariable String workerId) {
        return VxRestResult.success(new VxRestHeader(), workerService.getWorker(workerId));
    }

    /**
     * Changes use POST to a /modify sub-path: the path id selects the worker and the body carries
     * the new values.
     */
    @PostMapping("/api/batch/worker/{workerId}/modify")
    public VxRestResult<VxWorker> modifyWorker(@PathVariable String workerId, @RequestBody VxWorker example) {
        VxWorker worker = workerService.modifyWorker(workerId, example);
        return VxRestResult.success(new VxRestHeader(), worker);
    }

    @PostMapping("/api/batch/worker/{workerId}/delete")
    public void deleteWorker(@PathVariable String workerId) {
        workerService.deleteWorker(workerId);
    }
}
