/*
 * Source of request limit policies, merged into the store by the collector.
 */
package me.vectorx.spring.cloud.gateway.filter.factory.limit.policy;

import java.util.List;

public interface RequestLimitPolicyProvider {
    List<RequestLimitPolicy> provide();

}
