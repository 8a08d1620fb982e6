/*
 * Callback contract that receives one argument for each dispatched event.
 */
package me.vectorx.spring.core.utils.event;

public interface VxEventListener<T> {

	public void listen(final T arg);

}
