/*
 * Authentication provider that skips credential checking and returns the VxAuthentication already
 * held in the security context, read through the manager passed at construction.
 */
package me.vectorx.spring.security;

import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

public class VxDummyAuthenticationProvider implements AuthenticationProvider {
	/** Authentication Manager */
	private VxAuthenticationManager manager;

	/**
	 * 생성자
	 * @param manager Authentication Manager
	 */
	public VxDummyAuthenticationProvider(VxAuthenticationManager manager) {
		this.manager = manager;
	}

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		// Ignores the argument and returns null when the context is empty or holds a token that is
		// not a VxAuthentication.
		return manager.getAuthentication();
	}

	@Override
	public boolean supports(Class<?> authentication) {
		// Accepts only VxAuthentication and its subclasses.
		return VxAuthentication.class.isAssignableFrom(authentication);
	}
}
