/*
 * Passes one argument to listeners, taken either from a given list or from all Spring beans of a
 * listener type, and calls them in iteration order.
 */
package me.vectorx.spring.core.utils.event;

import java.util.Collection;
import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;

public abstract class VxEventUtils {

	public static <T> void notifyAll(final List<? extends VxEventListener<T>> listeners, final T arg) {
		if (listeners == null) {
			return;
		}
		listeners.forEach(listener -> listener.listen(arg));
	}

	public static <E extends VxEventListener<T>, T> void notifyAll(final Class<E> clazz, final T arg) {
		// If the lookup gives null, no listener is notified.
		final Collection<E> listeners = VxApplicationContextProvider.getBeanCollection(clazz);
		if (listeners != null) {
			listeners.forEach(listener -> listener.listen(arg));
		}
	}

}
