/*
 * Exposes two POST endpoints under the configured system API prefix that record the history of
 * interface calls. The request endpoint adds a request history entry, and the response endpoint
 * updates history with response data. Both hand off to VxManagementInterfaceService and return its
 * Integer result.
 */
package me.vectorx.spring.management.controllers;

import me.vectorx.spring.data.logging.interfaces.info.logging.VxInterfaceRequestLoggingInfo;
import me.vectorx.spring.data.logging.interfaces.info.logging.VxInterfaceResponseLoggingInfo;
import me.vectorx.spring.management.services.VxManagementInterfaceService;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/interface/logging")
public class VxManagementInterfaceLoggingController {
	/**
	 * Supplied through the constructor, so Spring injects it when the controller is created.
	 */
	private VxManagementInterfaceService service;
	
	public VxManagementInterfaceLoggingController(VxManagementInterfaceService service) {
		this.service = service;
	}

	@PostMapping("/request")
	public Integer request(VxInterfaceRequestLoggingInfo loggingInfo) {
		return this.service.addIfsRequestHistory(loggingInfo);
	}
	
	@PostMapping("/response")
	public Integer response(VxInterfaceResponseLoggingInfo loggingInfo) {
		return this.service.updateIfsResponseHistory(loggingInfo);
	}
}
