/*
 * Counts requests per clock minute for each matching policy and channel, and reports when the
 * count passes that channel's limit. addAndCheckOverflow asks getPolicyAndLimitCount for a stored
 * policy of the system whose path patterns match the request path and that lists the request's
 * channel code. It then builds a key from the current minute, policy id and channel, and
 * increments the counter for that key in a static cache shared by every instance. Requests with a
 * blank channel code, no matching policy, or a limit below 1 return false without being counted.
 */
package me.vectorx.spring.cloud.gateway.filter.factory.limit;

import com.google.common.cache.CacheBuilder;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.cloud.gateway.filter.factory.AbstractAddChannelCodeHeaderGatewayFilterFactory;
import me.vectorx.spring.cloud.gateway.filter.factory.limit.policy.RequestLimitPolicy;
import me.vectorx.spring.cloud.gateway.filter.factory.limit.policy.RequestLimitPolicyStore;
import me.vectorx.spring.core.utils.data.VxBiValue;
import me.vectorx.spring.web.core.utils.VxWebCoreUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.concurrent.ConcurrentMapCache;
import org.springframework.web.server.ServerWebExchange;

@Slf4j
public class DefaultRequestLimitChecker implements RequestLimitChecker {
    /**
     * Entries expire 60 seconds after they are written and the cache holds at most 1024*1024 keys.
     * The final false stops null values from being stored. Since each key already carries its
     * minute, counters for past minutes drop out of the cache soon after.
     */
    private static final ConcurrentMapCache LIMIT_STORAGE_CACHE = new ConcurrentMapCache(
            "LIMIT_STORAGE_CACHE",
            CacheBuilder
                    .newBuilder()
                    .expireAfterWrite(60, TimeUnit.SECONDS)
                    .maximumSize(1024 * 1024)
                    .build()
                    .asMap(),
            false
    );

    private RequestLimitPolicyStore requestLimitPolicyStore;

    public DefaultRequestLimitChecker(RequestLimitPolicyStore requestLimitPolicyStore) {
        this.requestLimitPolicyStore = requestLimitPolicyStore;
    }

    @Override
    public boolean addAndCheckOverflow(String system, ServerWebExchange exchange) {
        VxBiValue<RequestLimitPolicy, Integer> foundPolicy =
                getPolicyAndLimitCount(system, exchange);

        if (foundPolicy == null
                || foundPolicy.getValue2() == null
                || foundPolicy.getValue2() < 1) {
            return false;
        }

        String channelCode = AbstractAddChannelCodeHeaderGatewayFilterFactory.getChannelCode(exchange);
        String key = getStorageKey(foundPolicy.getValue1(), channelCode);
        // putIfAbsent keeps any existing counter, so every request in the same minute shares one
        // AtomicInteger and incrementAndGet counts them atomically across threads.
        LIMIT_STORAGE_CACHE.putIfAbsent(key, new AtomicInteger());
        int requestCount = LIMIT_STORAGE_CACHE.get(key, AtomicInteger.class).incrementAndGet();
        log.debug("LIMIT_STORAGE_CACHE : {}, {}/{}", key, requestCount, foundPolicy.getValue2());

        // Example: with a limit of 3, the first three requests in a minute get counts 1 to 3 and
        // return false; the fourth gets 4 and returns true.
        if (requestCount > foundPolicy.getValue2()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first policy the stream yields whose patterns match the path and which has a
     * limit for the channel, paired with that limit, or null. Store iteration order decides which
     * policy wins when several match.
     */
    protected VxBiValue<RequestLimitPolicy, Integer> getPolicyAndLimitCount(
            String system,
            ServerWebExchange exchange
    ) {
        String channelCode = AbstractAddChannelCodeHeaderGatewayFilterFactory.getChannelCode(exchange);
        if (StringUtils.isBlank(channelCode)) {
            return null;
        }
        String requestPath = exchange.getRequest().getURI().getPath();

        return requestLimitPolicyStore
                .find(system, channelCode)
                .stream()
                .filter(p -> VxWebCoreUtils.matchUrlAntPattern(requestPath, p.getPathPatterns().toArray(new String[0])))
                .map(p -> {
                    // Takes the limit of the first channel entry equal to the request's channel
                    // code.
                    Integer limitCnt = p.getChannelPolicies()
                            .stream()
                            .filter(c -> c.getChannel().equals(channelCode))
                            .map(c -> c.getLimitCnt())
                            .findFirst()
                            .orElse(null);

                    // A null is dropped by the later filter, so the next matching policy can still
                    // be used.
                    if (limitCnt == null) {
                        return null;
                    }

                    return VxBiValue.of(p, limitCnt);
                })
                .filter(v -> v != null)
                .findFirst()
                .orElse(null);
    }

    // Counter key per minute bucket, policy and channel
    protected String getStorageKey(
            RequestLimitPolicy policy,
            String channelCode
    ) {
        // The minute comes from LocalDateTime.now() in the default time zone, so counts reset when
        // the clock minute changes, not 60 seconds after the first request. Requests at mm:59 and
        // (mm+1):00 land in different counters.
        return LocalDateTime
                .now()
                .format(
                        DateTimeFormatter.ofPattern("yyyyMMddHHmm")
                ) + ":" + policy.getId() + ":" + channelCode;
    }
}
