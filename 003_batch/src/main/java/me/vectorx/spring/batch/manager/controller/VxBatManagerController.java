/*
 * Exposes manager records over REST. Each request is passed to the manager service, and the
 * returned value is wrapped in a success result with a new header. Delete returns no body.
 */
package me.vectorx.spring.batch.manager.controller;

import java.util.List;

import lombok.AllArgsConstructor;

import me.vectorx.spring.batch.manager.service.VxBatManagerService;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxManagerFilter;
import me.vectorx.spring.mvc.rest.model.VxRestHeader;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AllArgsConstructor
@RequestMapping(path = "/api/batch/manager", produces = MediaType.APPLICATION_JSON_VALUE)
public class VxBatManagerController {
    private final VxBatManagerService managerService;

    @GetMapping("")
    public VxRestResult<List<VxManager>> getManagerList(VxManagerFilter filter) {
        return VxRestResult.success(new VxRestHeader(), managerService.getManagerList(filter));
    }

    @GetMapping("/{managerId}")
    public VxRestResult<VxManager> getManager(@PathVariable String managerId) {
        return VxRestResult.success(new VxRestHeader(), managerService.getManager(managerId));
    }

    /**
     * Both the path id and the request body are handed to the service, which returns the record
     * sent back to the client.
     */
    @PostMapping("/{managerId}/modify")
    public VxRestResult<VxManager> modifyManager(@PathVariable String managerId, @RequestBody VxManager manager) {
        return VxRestResult.success(new VxRestHeader(), managerService.modiifyManager(managerId, manager));
    }

    /**
     * Deletion is a POST on a sub-path rather than an HTTP DELETE, and the response carries no
     * result wrapper.
     */
    @PostMapping("/{managerId}/delete")
    public void deleteManager(@PathVariable String managerId) {
        managerService.deleteManager(managerId);
    }

    /**
     * The body is the new manager as sent by the client; the record returned by the service is
     * what goes back.
     */
    @PostMapping("")
    public VxRestResult<VxManager> createManager(@RequestBody VxManager param) {
        return VxRestResult.success(new VxRestHeader(), managerService.createManager(param));
    }

}
