package me.vectorx.spring.app.gateway;

import me.vectorx.spring.core.app.VxApplicationRunner;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * API gateway start: Spring Cloud Gateway with the vx-cloud-gateway filters.
 */
@SpringBootApplication
public class VxGatewayApplication {

    public static void main(String[] args) throws Exception {
        VxApplicationRunner.run(VxGatewayApplication.class, args);
    }
}
