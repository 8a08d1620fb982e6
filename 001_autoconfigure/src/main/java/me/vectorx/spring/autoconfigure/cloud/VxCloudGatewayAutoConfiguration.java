/*
 * Sets up the gateway when VxCloudGateway is on the classpath. It binds VxCloudGatewayProperties,
 * pulls in the general and request-limit filter configurations, and is ordered after the
 * multi-datasource auto-configuration, which is referenced by name so that class need not be
 * present.
 */
package me.vectorx.spring.autoconfigure.cloud;

import me.vectorx.spring.cloud.gateway.VxCloudGateway;
import me.vectorx.spring.cloud.gateway.config.VxGatewayFilterConfiguration;
import me.vectorx.spring.cloud.gateway.config.VxGatewayRequestLimitFilterConfiguration;
import me.vectorx.spring.cloud.gateway.properties.VxCloudGatewayProperties;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.codec.ServerCodecConfigurer;

@Configuration
@ConditionalOnClass(VxCloudGateway.class)
// the DataSourceAware listener must precede the policy load at context refresh
@AutoConfigureAfter(name = "me.vectorx.spring.autoconfigure.data.VxMultiDataSourceAutoConfiguration")
@EnableConfigurationProperties({VxCloudGatewayProperties.class})
@Import({
        VxGatewayFilterConfiguration.class,
        VxGatewayRequestLimitFilterConfiguration.class
})
public class VxCloudGatewayAutoConfiguration {

    // Supplies a codec configurer with Spring's default readers and writers registered, kept only
    // when no other ServerCodecConfigurer bean is defined.
    @Bean
    @ConditionalOnMissingBean
    public ServerCodecConfigurer serverCodecConfigurer() {
        return ServerCodecConfigurer.create();
    }
}
