/*
 * Enables the Eureka discovery client, but only when the VxCloudEurekaClient class is on the
 * classpath; the class itself declares no beans.
 */
package me.vectorx.spring.autoconfigure.cloud;

import me.vectorx.spring.cloud.eureka.client.VxCloudEurekaClient;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(VxCloudEurekaClient.class)
@EnableEurekaClient
public class VxCloudEurekaClientAutoConfiguration {
}
