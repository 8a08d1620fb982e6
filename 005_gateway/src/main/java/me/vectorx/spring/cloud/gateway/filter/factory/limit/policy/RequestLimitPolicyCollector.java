/*
 * Rebuilds the policy store from the providers. collect clears the store, then adds each
 * provider's policies in list order, so a later provider's policy replaces an earlier one with the
 * same id. While collect runs, lookups can see an empty or partial store and find fewer policies.
 */
package me.vectorx.spring.cloud.gateway.filter.factory.limit.policy;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.support.PeriodicTrigger;

public class RequestLimitPolicyCollector {
    private RequestLimitPolicyStore store;
    private List<RequestLimitPolicyProvider> providers;

    public RequestLimitPolicyCollector(
            RequestLimitPolicyStore store,
            List<RequestLimitPolicyProvider> providers
    ) {
        this.store = store;
        this.providers = providers;
    }

    public void collect() {
        store.clear();
        for (RequestLimitPolicyProvider provider: providers) {
            store.addAll(provider.provide());
        }
    }

    public Trigger reloadTrigger() {
        PeriodicTrigger trigger = new PeriodicTrigger(30, TimeUnit.MINUTES);
        // The initial delay is read in the trigger's own unit, so the first reload comes 30
        // minutes after scheduling and then every 30 minutes.
        trigger.setInitialDelay(30);
        return trigger;
    }
}
