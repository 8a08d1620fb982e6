/*
 * Supplies the default servlet-security beans for the Vx security stack when VxSecurity is on the
 * classpath in a web application. Most beans are guarded by ConditionalOnMissingBean, so an
 * application bean of the same type replaces the default; the security configure, permission
 * checker, permission interceptor and XSS wrapper carry no such guard and are added whenever this
 * configuration applies. The authentication manager built here is shared by the security
 * configure, the dummy provider, the permission interceptor and the web info detector. Running
 * after VxSecurityJwtAutoConfiguration means that class's beans are registered first, so the
 * missing-bean checks here see them.
 */
package me.vectorx.spring.autoconfigure.security;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.autoconfigure.security.duplication.VxSessionAuthenticationDuplicationConfiguration;
import me.vectorx.spring.core.utils.VxEncShaUtils;
import me.vectorx.spring.mvc.properties.VxMvcProperties;
import me.vectorx.spring.mvc.security.VxWebAuthenticationInfoDetector;
import me.vectorx.spring.security.VxDummyAuthenticationProvider;
import me.vectorx.spring.security.VxSecurity;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authority.VxAuthority;
import me.vectorx.spring.security.authority.VxAuthorityChecker;
import me.vectorx.spring.security.authority.VxGlobalAuthorityConfigurer;
import me.vectorx.spring.security.authority.permission.VxAllGrantedPermissionAuthorityCheckerExecutor;
import me.vectorx.spring.security.authority.permission.VxDefaultPermissionAuthorityChecker;
import me.vectorx.spring.security.authority.permission.VxPermissionAuthorityCheckInterceptor;
import me.vectorx.spring.security.authority.permission.VxPermissionAuthorityChecker;
import me.vectorx.spring.security.authority.permission.VxPermissionAuthorityCheckerExecutor;
import me.vectorx.spring.security.config.VxDefaultSecurityConfigure;
import me.vectorx.spring.security.config.VxSecurityConfigure;
import me.vectorx.spring.security.connection.VxConcurrentMapConnectionStorage;
import me.vectorx.spring.security.connection.VxConnectionStorage;
import me.vectorx.spring.security.filter.VxXssApplicationWrapperAware;
import me.vectorx.spring.security.filter.xss.VxDefaultXssTextEscaper;
import me.vectorx.spring.security.filter.xss.VxXssTextEscaper;
import me.vectorx.spring.security.properties.VxSecurityProperties;
import me.vectorx.spring.security.web.VxDefaultWebAuthenticationInfoDetector;
import me.vectorx.spring.web.core.properties.VxWebProperties;
import me.vectorx.spring.web.socket.config.VxWebSocketConfigurer;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Import;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.RequestCache;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ConditionalOnClass(VxSecurity.class)
@AutoConfigureAfter(VxSecurityJwtAutoConfiguration.class)
@EnableConfigurationProperties({
        VxWebProperties.class,
        VxMvcProperties.class,
        VxSecurityProperties.class
})
@EnableWebSecurity
@ConditionalOnWebApplication
@Import(VxSessionAuthenticationDuplicationConfiguration.class)
@DependsOn("applicationContextProvider")
public class VxSecurityAutoConfiguration {

	// Always registered, so the VxSecurityConfigure list that VxWebSecurityConfigure walks holds
	// this one next to any others, such as the JWT configure; the WebSocket configurer list is
	// every bean of that type in the context.
	@Bean
	VxSecurityConfigure securityConfigure(
			VxAuthenticationManager authenticationManager,
			VxMvcProperties mvcProperties,
			List<VxWebSocketConfigurer> webSocketConfigurers,
			VxAuthorityChecker authorityChecker
	) {
		return new VxDefaultSecurityConfigure(authenticationManager, mvcProperties, webSocketConfigurers, authorityChecker);
	}

	@Bean
	@ConditionalOnMissingBean
	VxAuthenticationManager authenticationManager(List<VxAuthenticationProcessor<?, ?>> processors) {
		return new VxAuthenticationManager(processors);
	}

	@Bean
	@ConditionalOnMissingBean
	VxGlobalAuthorityConfigurer globalAuthorityConfigurer() {
		return new VxGlobalAuthorityConfigurer() {
			@Override
			public List<VxAuthority> getAuthorities() {
				return new ArrayList<>();
			}
		};
	}

	@Bean("securityConnectionStorage")
	@ConditionalOnMissingBean
	VxConnectionStorage securityConnectionStorage() {
		return new VxConcurrentMapConnectionStorage();
	}

	@Bean
	@ConditionalOnMissingBean
	PasswordEncoder passwordEncoder() {
		return new PasswordEncoder() {
			@Override
			public String encode(CharSequence rawPassword) {
				return VxEncShaUtils.encodeSha256WithoutSaltkey(rawPassword.toString());
			}

			@Override
			public boolean matches(CharSequence rawPassword, String encodedPassword) {
				// Relies on encode returning the same string for the same input, since it
				// re-encodes and compares; a null encodedPassword yields false, and a null
				// rawPassword throws on toString.
				return encode(rawPassword).equals(encodedPassword);
			}
		};
	}

	@Bean
	@ConditionalOnMissingBean(VxDummyAuthenticationProvider.class)
	VxDummyAuthenticationProvider vxDummyAuthenticationProvider(VxAuthenticationManager manager) {
		return new VxDummyAuthenticationProvider(manager);
	}

	@Bean
	@ConditionalOnMissingBean
	VxAuthorityChecker vxAuthorityChecker() {
		// The default approves every request; VxWebSecurityConfigure's catch-all rule calls this
		// bean by the name vxAuthorityChecker in a SpEL expression, so a replacement must be
		// registered under that name for the expression to resolve.
		return new VxAuthorityChecker() {
			@Override
			public boolean check(HttpServletRequest request, Authentication authentication) {
				return true;
			}
		};
	}

	@Bean
	@ConditionalOnMissingBean
	RequestCache requestCache() {
		return new HttpSessionRequestCache();
	}

	/* VxPermissionAuthorityCheck */
	@Bean
	VxPermissionAuthorityChecker permissionAuthorityChecker() {
		// Registered without a missing-bean guard, so this checker always joins the list the
		// interceptor receives, next to any checkers the application declares.
		return new VxDefaultPermissionAuthorityChecker();
	}

	@Bean
	@ConditionalOnMissingBean
	VxPermissionAuthorityCheckerExecutor permissionAuthorityCheckerExecutor() {
		// Replaced by any VxPermissionAuthorityCheckerExecutor bean the application defines; the
		// interceptor below receives whichever one wins.
		return new VxAllGrantedPermissionAuthorityCheckerExecutor();
	}

	@Bean
	VxPermissionAuthorityCheckInterceptor permissionAuthorityCheckInterceptor(
			VxPermissionAuthorityCheckerExecutor executor,
			List<VxPermissionAuthorityChecker> checkers,
			VxAuthenticationManager authenticationManager
	) {
		// Receives the executor, every VxPermissionAuthorityChecker bean including the default
		// above, and the shared authentication manager; SecurityWebMvcConfig then registers it
		// with Spring MVC.
		return new VxPermissionAuthorityCheckInterceptor(executor, checkers, authenticationManager);
	}
	/* VxPermissionAuthorityCheck End*/

	/* Fetch Authentication Infos From Web Servlet Request */
	@Bean
	@ConditionalOnMissingBean(VxWebAuthenticationInfoDetector.class)
	VxWebAuthenticationInfoDetector vxWebAuthenticationInfoDetector(VxAuthenticationManager authenticationManager) {
		// Built over the same authentication manager instance as the other beans here; skipped
		// when any VxWebAuthenticationInfoDetector bean already exists.
		return new VxDefaultWebAuthenticationInfoDetector(authenticationManager);
	}
	/* Fetch Authentication Infos From Web Servlet Request End */

	/* Xss Filter */
	@Bean
	@ConditionalOnMissingBean
	VxXssTextEscaper defaultXssTextEscaper() {
		return new VxDefaultXssTextEscaper();
	}

	@Bean
	VxXssApplicationWrapperAware vxXssApplicationWrapperAware(
			VxSecurityProperties securityProperties,
			VxXssTextEscaper xssTextEscaper
	) {
		// The wrapper gets the security properties together with whichever VxXssTextEscaper bean
		// is present, the default above unless the application supplies its own.
		return new VxXssApplicationWrapperAware(securityProperties, xssTextEscaper);
	}
	/* Xss Filter End*/

	@Configuration(proxyBeanMethods = false)
	static class SecurityWebMvcConfig implements WebMvcConfigurer {

		private VxPermissionAuthorityCheckInterceptor interceptor;

		public SecurityWebMvcConfig(VxPermissionAuthorityCheckInterceptor interceptor) {
			this.interceptor = interceptor;
		}

		@Override
		public void addInterceptors(InterceptorRegistry registry) {
			// Added with no path patterns, so the permission checks run for every request Spring
			// MVC dispatches to a handler.
			registry.addInterceptor(interceptor);
		}
	}

}
