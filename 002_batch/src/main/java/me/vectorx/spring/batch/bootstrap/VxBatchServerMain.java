/*
 * Boots Spring Boot with component scanning limited to the batch manager and worker packages.
 * Unlike the builder-based launchers, it adds no framework property sources.
 */
package me.vectorx.spring.batch.bootstrap;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = {"me.vectorx.spring.batch.manager", "me.vectorx.spring.batch.worker"})
public class VxBatchServerMain {
    public static final void main(String[] args) {
        final SpringApplication application = new SpringApplication(VxBatchServerMain.class);
        application.run(args);
    }

}
