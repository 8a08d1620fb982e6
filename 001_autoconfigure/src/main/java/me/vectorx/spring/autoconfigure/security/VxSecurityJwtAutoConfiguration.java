/*
 * Wires JWT authentication on top of the security defaults, active only in a web application with
 * VxSecurityJwt on the classpath and vx.security.jwt.enabled set to exactly true.
 * DefaultConfiguration creates a JWT security configure, a JWT authentication manager, an MVC
 * interceptor configurer and an advice, each only once a VxJwtAuthenticationProcessor bean has
 * been registered; the interceptor configurer and advice share that JWT manager.
 * EvictionScheduleConfiguration turns on scheduling and periodically purges expired refresh tokens
 * from the JWT processors' stores.
 */
package me.vectorx.spring.autoconfigure.security;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.autoconfigure.security.duplication.VxJwtAuthenticationDuplicationConfiguration;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.config.VxSecurityConfigure;
import me.vectorx.spring.security.jwt.VxSecurityJwt;
import me.vectorx.spring.security.jwt.authentication.VxJwtAuthenticationManager;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;
import me.vectorx.spring.security.jwt.authentication.properties.VxJwtAuthenticationProperties;
import me.vectorx.spring.security.jwt.config.VxDefaultSecurityJwtConfigure;
import me.vectorx.spring.security.jwt.web.VxJwtAuthenticationAdvice;
import me.vectorx.spring.security.jwt.web.VxJwtAuthenticationInterceptorWebMvcConfigurer;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.config.TriggerTask;
import org.springframework.scheduling.support.PeriodicTrigger;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(VxSecurityJwt.class)
@ConditionalOnWebApplication
@ConditionalOnProperty(name = "vx.security.jwt.enabled", havingValue = "true")
@Import(VxJwtAuthenticationDuplicationConfiguration.class)
public class VxSecurityJwtAutoConfiguration {

	@Configuration(proxyBeanMethods = false)
	static class DefaultConfiguration {
		@Bean
		@ConditionalOnBean(value = {VxJwtAuthenticationProcessor.class})
		VxSecurityConfigure defaultVxSecurityJwtConfigure() {
			return new VxDefaultSecurityJwtConfigure();
		}

		@Bean
		@ConditionalOnMissingBean
		@ConditionalOnBean(value = {VxJwtAuthenticationProcessor.class})
		VxJwtAuthenticationManager authenticationManager(List<VxAuthenticationProcessor<?, ?>> processors) {
			return new VxJwtAuthenticationManager(processors);
		}

		@Bean
		@ConditionalOnBean(value = {VxJwtAuthenticationProcessor.class})
		public WebMvcConfigurer jwtAuthenticationInterceptorWebMvcConfigurer(VxJwtAuthenticationManager jwtAuthenticationManager) {
			return new VxJwtAuthenticationInterceptorWebMvcConfigurer(jwtAuthenticationManager);
		}

		@Bean
		@ConditionalOnBean(value = {VxJwtAuthenticationProcessor.class})
		public VxJwtAuthenticationAdvice vxJwtAuthenticationAdvice(VxJwtAuthenticationManager jwtAuthenticationManager) {
			return new VxJwtAuthenticationAdvice(jwtAuthenticationManager);
		}
	}

	@Configuration
	@EnableScheduling
	@Slf4j
	static class EvictionScheduleConfiguration implements SchedulingConfigurer {

		private List<VxJwtAuthenticationProcessor<?, ?>> jwtProcessors;

		EvictionScheduleConfiguration(List<VxJwtAuthenticationProcessor<?, ?>> jwtProcessors) {
			this.jwtProcessors = jwtProcessors;
		}

		@Override
		public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
			// PeriodicTrigger with default settings measures the two hours from the end of one run
			// to the start of the next and has no initial delay, so the first purge runs as soon
			// as the scheduler starts.
			taskRegistrar.addTriggerTask(new TriggerTask(
					() -> {
						log.info("start eviction jwt refresh token");
						jwtProcessors.forEach(processor -> {
							// The cast assumes each JWT processor returns
							// VxJwtAuthenticationProperties; another type throws
							// ClassCastException, which ends this run before the remaining
							// processors are visited.
							VxJwtAuthenticationProperties property = (VxJwtAuthenticationProperties) processor.getAuthenticationProperties();

							// Both flags must be on and a store must exist: a processor with
							// eviction enabled but refresh tokens disabled is skipped, while one
							// with both true and a store gets removeExpiredTokens once per run.
							if(property.isUseEvictionExpiredTokenSchedule() && property.getEnableRefreshToken()) {
								if (processor.getJwtRefreshTokenStore() != null) {
									processor.getJwtRefreshTokenStore().removeExpiredTokens();
									log.info("remove expired tokens : {}", processor);
								}
							}
						});
						log.info("finished eviction jwt refresh token");
					},
					new PeriodicTrigger(2, TimeUnit.HOURS)
			));
		}
	}
}
