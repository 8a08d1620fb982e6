/*
 * Lets an implementation pick the properties for each request; the default method ignores the
 * processor, request and token and returns the given properties unchanged.
 */
package me.vectorx.spring.security.authentication.properties;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;

public interface VxAuthenticationPropertiesProvider {

	default VxAuthenticationProperties getProperties(
		VxAuthenticationProcessor<?,?> processor,
		VxAuthenticationProperties properties,
		HttpServletRequest request, 
		VxAuthenticationRequestToken requestToken)
	{
		return properties;
	};

}
