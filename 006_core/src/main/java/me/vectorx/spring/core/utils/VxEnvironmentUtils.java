/*
 * Binds Spring Boot configuration properties under a prefix onto an existing instance or a new
 * instance of a class, using Binder. The Environment-based overloads return null when nothing is
 * bound, while the overload that takes ConfigurationPropertySource objects uses only those sources
 * and throws.
 */
package me.vectorx.spring.core.utils;

import org.springframework.boot.context.properties.bind.BindHandler;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.context.properties.source.ConfigurationPropertySource;
import org.springframework.core.env.Environment;

public abstract class VxEnvironmentUtils {

	private VxEnvironmentUtils() {

	}

	public static <T> T bindProperties(T t, String prefix, Environment environment) {
		// Bindable.ofInstance fills the given object, so the return value is that object or null
		// when no property matched.
		T property = Binder.get(environment)
			.bind(prefix, Bindable.ofInstance(t))
			.orElse(null);
		return property;
	}

	public static <T> T bindProperties(T t, String prefix, Environment environment, BindHandler bindHandler) {
		T property = Binder.get(environment)
			.bind(prefix, Bindable.ofInstance(t), bindHandler)
			.orElse(null);
		return property;
	}

	public static <T> T bindProperties(Class<T> t, String prefix, Environment environment) {
		T property = Binder.get(environment)
			.bind(prefix, t)
			.orElse(null);
		return property;
	}

	public static <T> T bindProperties(Class<T> t, String prefix, Environment environment, BindHandler bindHandler) {
		// The handler is passed to the Binder itself here, not to the bind call.
		T property = Binder.get(environment, bindHandler)
			.bind(prefix, t)
			.orElse(null);
		return property;
	}

	public static <T> T bindProperties(Class<T> t, String prefix, ConfigurationPropertySource... sources) {
		final Binder binder = new Binder(sources);
		// get() throws NoSuchElementException when nothing is bound, unlike the null-returning
		// overloads.
		return binder.bind(prefix, t).get();
	}
}
