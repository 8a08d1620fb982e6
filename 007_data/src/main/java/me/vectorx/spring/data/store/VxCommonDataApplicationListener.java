/*
 * Loads every VxCommonDataMapper bean's data into the shared VxCommonDataStore once the Spring
 * context has refreshed, and registers cron-driven reloads for mappers that declare a schedule.
 * Mappers run in the provider's ordered stream. Each result is stored under the mapper's class,
 * which is where VxCommonDataMapper.getData reads it back. Scheduled reloads run on the injected
 * task scheduler and overwrite that same entry.
 */
package me.vectorx.spring.data.store;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.Ordered;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;

@Slf4j
public class VxCommonDataApplicationListener implements ApplicationListener<ContextRefreshedEvent>, Ordered {

    @Autowired
    private ObjectProvider<VxCommonDataMapper<?>> dataMapperProvider;

    @Autowired
    private ObjectProvider<VxCommonDataStore> commonDataStoreProvider;

    @Autowired
    @Qualifier("commonDataThreadPoolTaskScheduler")
    private ObjectProvider<ThreadPoolTaskScheduler> threadPoolTaskSchedulerProvider;

    /**
     * Guards against loading twice, since ContextRefreshedEvent can fire more than once. It is set
     * only after a store is found, so a refresh with no store bean leaves a later refresh free to
     * load.
     */
    private boolean isInitLoaded = false;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // init at first
        VxCommonDataStore store = commonDataStoreProvider.getIfAvailable();
        if (store == null || isInitLoaded) {
            return;
        }

        isInitLoaded = true;

        // load all data at first
        dataMapperProvider.orderedStream().forEach(provider -> {
            log.info("started commonData load : {}", provider.getClass());
            List<?> loadedData = provider.load();
            // A null load result skips both storing and the reload schedule, because this return
            // leaves the lambda before the cron check.
            if (loadedData == null)
                return;
            log.info("finished commonData load : {}, numbers : {}", provider.getClass(), loadedData.size());
            store.add(provider.getClass(), loadedData);

            // set schedule when scheduled reload is needed
            String cronSchedule = provider.reloadSchedule();
            if (StringUtils.isNotEmpty(cronSchedule)) {
                ThreadPoolTaskScheduler scheduler = threadPoolTaskSchedulerProvider.getIfAvailable();
                scheduler.schedule(() -> {
                    log.info("started commonData reload : {}", provider.getClass());
                    List<?> reloadedData = provider.reload();
                    // A null reload leaves the previously stored list untouched.
                    if (reloadedData == null)
                        return;
                    log.info("finished commonData reload : {}, numbers : {}", provider.getClass(),
                            reloadedData.size());
                    store.add(provider.getClass(), reloadedData);
                }, new CronTrigger(cronSchedule));
            }
        });
    }

    @Override
    public int getOrder() {
        // Lowest precedence makes this listener run after other ordered listeners of the same
        // event.
        return LOWEST_PRECEDENCE;
    }

}
