/*
 * Wires request limiting for the gateway when vx.cloud.gateway.filter.request-limit.enabled is
 * true. The same RequestLimitPolicyStore instance goes to two beans. One is the collector, built
 * with every RequestLimitPolicyProvider bean. The other is the checker that the filter factory
 * consults. The collector's collect() runs when a context refresh reaches the listener. It runs
 * again on the trigger the collector reports, through a task that the nested scheduling
 * configuration registers.
 */
package me.vectorx.spring.cloud.gateway.config;

import java.util.List;

import me.vectorx.spring.cloud.gateway.filter.factory.RequestLimitGatewayFilterFactory;
import me.vectorx.spring.cloud.gateway.filter.factory.limit.DefaultRequestLimitChecker;
import me.vectorx.spring.cloud.gateway.filter.factory.limit.RequestLimitChecker;
import me.vectorx.spring.cloud.gateway.filter.factory.limit.policy.ManagementRequestLimitPolicyProvider;
import me.vectorx.spring.cloud.gateway.filter.factory.limit.policy.RequestLimitPolicyCollector;
import me.vectorx.spring.cloud.gateway.filter.factory.limit.policy.RequestLimitPolicyProvider;
import me.vectorx.spring.cloud.gateway.filter.factory.limit.policy.RequestLimitPolicyStore;
import me.vectorx.spring.cloud.gateway.properties.VxCloudGatewayProperties;
import me.vectorx.spring.core.app.listener.OnceContextRefreshedEventApplicationListener;
import me.vectorx.spring.data.VxData;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@Configuration
@ConditionalOnProperty(name = "vx.cloud.gateway.filter.request-limit.enabled", havingValue = "true")
public class VxGatewayRequestLimitFilterConfiguration {
    @Bean
    @ConditionalOnMissingBean
    RequestLimitPolicyStore requestLimitPolicyStore() {
        return new RequestLimitPolicyStore();
    }

    @Bean
    @ConditionalOnMissingBean
    RequestLimitPolicyCollector requestLimitPolicyCollector(RequestLimitPolicyStore store, List<RequestLimitPolicyProvider> providers) {
        return new RequestLimitPolicyCollector(store, providers);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "vx.cloud.gateway.filter.request-limit.management.enabled", havingValue = "true")
    @ConditionalOnClass(VxData.class)
    ManagementRequestLimitPolicyProvider managementRequestLimitPolicyProvider(VxCloudGatewayProperties properties) {
        return new ManagementRequestLimitPolicyProvider(properties);
    }

    @Bean
    @ConditionalOnMissingBean
    RequestLimitChecker requestLimitChecker(RequestLimitPolicyStore requestLimitPolicyStore) {
        return new DefaultRequestLimitChecker(requestLimitPolicyStore);
    }

    @Bean
    @ConditionalOnMissingBean
    RequestLimitGatewayFilterFactory requestLimitGatewayFilterFactory(RequestLimitChecker requestLimitChecker) {
        return new RequestLimitGatewayFilterFactory(requestLimitChecker);
    }

    @Bean
    OnceContextRefreshedEventApplicationListener requestLimitOnceContextRefreshedEventApplicationListener(final RequestLimitPolicyCollector requestLimitPolicyCollector) {
        return new OnceContextRefreshedEventApplicationListener() {
            @Override
            protected void innerOnApplicationEvent(ContextRefreshedEvent event) {
                // Loads policies through the base class's innerOnApplicationEvent hook at context
                // refresh, rather than waiting for the first scheduled run.
                requestLimitPolicyCollector.collect();
            }
        };
    }

    @Configuration
    @EnableScheduling
    public static class ScheduleConfiguration implements SchedulingConfigurer {

        private RequestLimitPolicyCollector requestLimitPolicyCollector;

        public ScheduleConfiguration(RequestLimitPolicyCollector requestLimitPolicyCollector) {
            this.requestLimitPolicyCollector = requestLimitPolicyCollector;
        }

        @Override
        public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
            // A null trigger registers nothing, so only the refresh-time collection happens.
            // reloadTrigger() is called twice here, and the trigger that gets registered is the
            // one from the second call.
            if (requestLimitPolicyCollector != null && requestLimitPolicyCollector.reloadTrigger() != null) {
                // The trigger decides each next run time, and every run calls collect() again.
                taskRegistrar.addTriggerTask(() -> {
                    requestLimitPolicyCollector.collect();
                }, requestLimitPolicyCollector.reloadTrigger());
            }
        }
    }
}
