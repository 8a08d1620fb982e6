/*
 * Runs the file-group policy collection on the first context refresh only. A refresh event can
 * arrive more than once in one application, so the flag makes later events return at once.
 */
package me.vectorx.spring.data.file.config;

import me.vectorx.spring.data.file.policy.VxFileGroupPolicyCollector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class VxDataFileApplicationEventListener implements ApplicationListener<ContextRefreshedEvent> {
    private boolean isLoaded = false;
    @Autowired
    private VxFileGroupPolicyCollector fileGroupPolicyCollector;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        if (isLoaded) return;

        // Set before collect runs, so a failing collect is not retried on the next refresh.
        isLoaded = true;

        this.fileGroupPolicyCollector.collect();
    }
}
