/*
 * Passes only the first ContextRefreshedEvent a listener instance receives to the subclass hook
 * and ignores later refreshes.
 */
package me.vectorx.spring.core.app.listener;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public abstract class OnceContextRefreshedEventApplicationListener implements ApplicationListener<ContextRefreshedEvent> {
    /**
     * compareAndSet lets exactly one caller flip false to true, so even concurrent events run the
     * hook once per instance.
     */
    private AtomicBoolean loaded = new AtomicBoolean();
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        if ( !loaded.compareAndSet( false, true ) ) {
            return;
        }
        innerOnApplicationEvent(event);
    }

    /**
     * Subclass work, run on the first refresh only.
     */
    protected abstract void innerOnApplicationEvent(ContextRefreshedEvent event);
}
