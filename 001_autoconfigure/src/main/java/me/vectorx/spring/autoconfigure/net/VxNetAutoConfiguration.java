/*
 * Registers the VxNetProperties binding as a configuration-properties bean, only when the VxNet
 * class is on the classpath; it declares no beans of its own.
 */
package me.vectorx.spring.autoconfigure.net;

import me.vectorx.spring.net.VxNet;
import me.vectorx.spring.net.properties.VxNetProperties;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@ConditionalOnClass({VxNet.class})
@EnableConfigurationProperties(VxNetProperties.class)
public class VxNetAutoConfiguration {
}
