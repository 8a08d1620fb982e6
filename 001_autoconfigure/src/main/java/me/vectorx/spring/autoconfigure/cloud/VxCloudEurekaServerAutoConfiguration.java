/*
 * Turns on an embedded Eureka registry server through its annotation, applied only when
 * VxCloudEurekaServer is on the classpath; it declares no beans of its own.
 */
package me.vectorx.spring.autoconfigure.cloud;

import me.vectorx.spring.cloud.eureka.server.VxCloudEurekaServer;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(VxCloudEurekaServer.class)
@EnableEurekaServer
public class VxCloudEurekaServerAutoConfiguration {
}
