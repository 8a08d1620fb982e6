/*
 * Spring Security hook that, in its postConfigure step, sets the session policy to STATELESS, so
 * Spring Security neither creates nor uses an HTTP session.
 */
package me.vectorx.spring.security.jwt.config;

import me.vectorx.spring.security.config.VxSecurityConfigure;

import org.springframework.core.Ordered;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.SessionManagementConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;

public class VxDefaultSecurityJwtConfigure implements VxSecurityConfigure, Ordered {

	@Override
	public void postConfigure(HttpSecurity http) throws Exception {
		http.sessionManagement(management -> management.sessionCreationPolicy(SessionCreationPolicy.STATELESS));
	}

	@Override
	public int getOrder() {
		// Ordered value 1; under Spring's Ordered contract lower values sort earlier.
		return 1;
	}
}
