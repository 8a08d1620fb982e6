/*
 * Builds Spring Security's HTTP and web filter setup from every VxSecurityConfigure bean and the
 * global authority list. For HttpSecurity it runs each preConfigure, adds one ant-matcher rule per
 * global authority, disables HTTP Basic and CSRF, sends all remaining requests through the
 * vxAuthorityChecker bean, installs the injected RequestCache, then runs each postConfigure. For
 * WebSecurity it wraps the base adapter's configure between the same pre and post hooks. An
 * exception from any hook or authority is logged and the loop moves on, so one failing entry does
 * not stop the rest.
 */
package me.vectorx.spring.autoconfigure.security;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.security.VxSecurity;
import me.vectorx.spring.security.authority.VxGlobalAuthorityConfigurer;
import me.vectorx.spring.security.config.VxSecurityConfigure;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.configurers.ExpressionUrlAuthorizationConfigurer;
import org.springframework.security.web.savedrequest.RequestCache;

@EnableWebSecurity
@ConditionalOnClass(VxSecurity.class)
@ConditionalOnWebApplication
@RequiredArgsConstructor
@Slf4j
public class VxWebSecurityConfigure extends WebSecurityConfigurerAdapter {

	/**
	 * Filled through the Lombok-generated constructor for these final fields; the list holds every
	 * VxSecurityConfigure bean in the context.
	 */
	private final RequestCache requestCache;
	private final List<VxSecurityConfigure> securityConfigure;
	private final VxGlobalAuthorityConfigurer globalAuthorityConfigurer;

	@Override
	protected void configure(HttpSecurity http) throws Exception {

		securityConfigure.stream().forEach(c -> {
			try { c.preConfigure(http); }
			catch (Exception e) { log.error(e.getMessage(), e); }
		});

		if(CollectionUtils.isNotEmpty(globalAuthorityConfigurer.getAuthorities())) {
			globalAuthorityConfigurer.getAuthorities().stream().forEach(authority -> {
				try {
					ExpressionUrlAuthorizationConfigurer.AuthorizedUrl authorizedUrl = null;
					if(authority.getHttpMethod() == null) {
						authorizedUrl = http.authorizeRequests().antMatchers(authority.getUrl());
					} else {
						authorizedUrl = http.authorizeRequests().antMatchers(authority.getHttpMethod(), authority.getUrl());
					}

					switch (authority.getAccessType()) {
						case PERMIT_ALL:
							authorizedUrl.permitAll();
							break;
						case ANONYMOUS:
							// hasRole adds the ROLE_ prefix, so this requires ROLE_ANONYMOUS, the
							// authority Spring Security grants anonymous users by default.
							authorizedUrl.hasRole("ANONYMOUS");
							break;
						default:
							authorizedUrl.hasRole(authority.getRole());
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			});
		}

		http.httpBasic(basic -> basic.disable())
				.csrf(csrf -> csrf.disable())
				.authorizeRequests(request -> request.anyRequest().access("@vxAuthorityChecker.check(request, authentication)"))
				.requestCache(cache -> cache.requestCache(requestCache));

		securityConfigure.stream().forEach(c -> {
			try { c.postConfigure(http); }
			catch (Exception e) { log.error(e.getMessage(), e); }
		});
	}

	@Override
	public void configure(WebSecurity web) throws Exception {
		securityConfigure.stream().forEach(c -> {
			try { c.preConfigure(web); }
			catch (Exception e) { log.error(e.getMessage(), e); }
		});

		super.configure(web);

		securityConfigure.stream().forEach(c -> {
			try { c.postConfigure(web); }
			catch (Exception e) { log.error(e.getMessage(), e); }
		});
	}
}
