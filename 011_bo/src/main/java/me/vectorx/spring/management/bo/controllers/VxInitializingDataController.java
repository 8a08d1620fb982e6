/*
 * Answers a POST at the path configured in vx.management.bo.initial-data-url by returning the
 * injected VxBoInitialDataProvider itself, so its serialized form is the response body.
 */
package me.vectorx.spring.management.bo.controllers;

import me.vectorx.spring.management.bo.data.VxBoInitialDataProvider;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class VxInitializingDataController {
    protected VxBoInitialDataProvider initialDataProvider;

    public VxInitializingDataController(VxBoInitialDataProvider initialDataProvider) {
        this.initialDataProvider = initialDataProvider;
    }

    @PostMapping(value = "${vx.management.bo.initial-data-url}")
    public Object initialData() {
        return initialDataProvider;
    }
}
