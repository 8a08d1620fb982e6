/*
 * Triggers a one-time load of the table mapping registry when the Spring context is refreshed. It
 * runs with the highest precedence among ordered listeners, so mappings are filled before
 * lower-priority refresh listeners run.
 */
package me.vectorx.spring.data.mapping;

import me.vectorx.spring.core.properties.VxProperties;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.Ordered;

public class VxTableEntityMapperApplicationListener implements ApplicationListener<ContextRefreshedEvent>, Ordered {
    private boolean isLoaded = false;

    @Autowired
    VxProperties vxProperties;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {

        // Refresh events can arrive more than once, for example from a later context refresh, and
        // this flag keeps the registry from being rebuilt.
        if (isLoaded) {
            return;
        }

        isLoaded = true;

        final VxTableEntityMapper mapper = VxApplicationContextProvider.getBean(VxTableEntityMapper.class);
        mapper.loadTableEntityInfo();
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
