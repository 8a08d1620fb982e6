/*
 * Mutable policy holding an id, a system code, path patterns and per-channel request limits;
 * Lombok @Data generates accessors, equals and hashCode.
 */
package me.vectorx.spring.cloud.gateway.filter.factory.limit.policy;

import java.util.List;

import lombok.Data;

@Data
public class RequestLimitPolicy {
    private Integer id;
    private String system;
    private List<String> pathPatterns;
    private List<ChannelPolicy> channelPolicies;

    @Data
    public static class ChannelPolicy {
        private String channel;
        private Integer limitCnt;
    }
}
