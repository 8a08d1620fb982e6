package me.vectorx.spring.app.eureka;

import me.vectorx.spring.core.app.VxApplicationRunner;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Eureka server start: vx-cloud-eureka-server, registered with itself through vx-cloud-eureka-client.
 */
@SpringBootApplication
public class VxEurekaApplication {

    public static void main(String[] args) throws Exception {
        VxApplicationRunner.run(VxEurekaApplication.class, args);
    }
}
