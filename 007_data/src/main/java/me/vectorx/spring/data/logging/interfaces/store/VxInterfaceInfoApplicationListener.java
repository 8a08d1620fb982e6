/*
 * On context refresh, collects interface metadata from all providers and registers it with the
 * store, once per listener instance.
 */
package me.vectorx.spring.data.logging.interfaces.store;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class VxInterfaceInfoApplicationListener implements ApplicationListener<ContextRefreshedEvent> {

    private VxInterfaceInfoCollector interfaceInfoCollector;
    private VxInterfaceInfoStore interfaceInfoStore;
    private boolean isLoaded = false;

    public VxInterfaceInfoApplicationListener(VxInterfaceInfoStore interfaceInfoStore, VxInterfaceInfoCollector interfaceInfoCollector) {
        this.interfaceInfoStore = interfaceInfoStore;
        this.interfaceInfoCollector = interfaceInfoCollector;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // ContextRefreshedEvent can arrive more than once, for example on a repeated refresh. The
        // flag keeps later events from collecting and registering again.
        if(isLoaded) return;

        isLoaded = true;

        interfaceInfoStore.registerInterfaceInfo(interfaceInfoCollector.collect());
    }
}
