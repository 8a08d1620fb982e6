/*
 * Holds request limit policies in a static map keyed by id, so every store instance shares the
 * same contents. addAll ignores null or empty lists and replaces any policy with an equal id. find
 * returns the policies of the given system that have an entry for the channel, in map iteration
 * order, which is not guaranteed.
 */
package me.vectorx.spring.cloud.gateway.filter.factory.limit.policy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class RequestLimitPolicyStore {
    private static final Map<Integer, RequestLimitPolicy> POLICY_MAP = new ConcurrentHashMap<>();

    public void clear() {
        POLICY_MAP.clear();
    }

    public void addAll(List<RequestLimitPolicy> polices) {
        if (CollectionUtils.isEmpty(polices)) {
            return;
        }
        for (RequestLimitPolicy policy: polices) {
            POLICY_MAP.put(policy.getId(), policy);
        }
    }

    public List<RequestLimitPolicy> find(String system, String channel) {
        return POLICY_MAP
                .entrySet()
                .stream()
                .filter(e -> e.getValue().getSystem().equals(system))
                .filter(e -> e.getValue().getChannelPolicies().stream().anyMatch(c -> c.getChannel().equals(channel)))
                .map(e -> e.getValue())
                .collect(Collectors.toList());
    }
}
