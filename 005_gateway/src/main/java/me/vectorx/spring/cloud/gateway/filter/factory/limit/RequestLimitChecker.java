/*
 * Counts one request for a system and reports whether it exceeded its limit.
 */
package me.vectorx.spring.cloud.gateway.filter.factory.limit;

import org.springframework.web.server.ServerWebExchange;

public interface RequestLimitChecker {
    boolean addAndCheckOverflow(String system, ServerWebExchange exchange);
}
