/*
 * Limits requests per configured system inside a gateway route by asking a limit checker, once per
 * request, whether the request overflows. A checker set in a route's config takes precedence over
 * the injected default. When no checker is available or no system is named, requests pass straight
 * through. On overflow the response gets the configured status and completes without running the
 * rest of the filter chain.
 */
package me.vectorx.spring.cloud.gateway.filter.factory;

import lombok.Data;

import me.vectorx.spring.cloud.gateway.filter.factory.limit.RequestLimitChecker;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.gateway.filter.GatewayFilter;
import org.springframework.cloud.gateway.filter.factory.AbstractGatewayFilterFactory;
import org.springframework.cloud.gateway.support.ServerWebExchangeUtils;
import org.springframework.http.HttpStatus;

public class RequestLimitGatewayFilterFactory
    extends AbstractGatewayFilterFactory<RequestLimitGatewayFilterFactory.Config> {

  // The checker bean serves routes whose config sets none (a route's YAML cannot bind one)
  private final RequestLimitChecker defaultChecker;

  public RequestLimitGatewayFilterFactory(RequestLimitChecker defaultChecker) {
    super(Config.class);
    this.defaultChecker = defaultChecker;
  }

  @Override
  public GatewayFilter apply(Config config) {
    return (exchange, chain) -> {
      RequestLimitChecker checker = config.checker != null ? config.checker : defaultChecker;
      // With no checker, or with an empty or null system, limiting is switched off and the request
      // is forwarded unchanged.
      if (checker == null || StringUtils.isEmpty(config.system)) {
        return chain.filter(exchange);
      }
      boolean overflow = checker.addAndCheckOverflow(config.system, exchange);
      if (!overflow) {
        return chain.filter(exchange);
      }
      // Limit exceeded: answer with the configured status and skip the rest of the chain
      ServerWebExchangeUtils.setResponseStatus(exchange, config.statusCode);
      return exchange.getResponse().setComplete();
    };
  }

  @Data
  public static class Config {
    private RequestLimitChecker checker;
    private String system;
    /**
     * Routes that set no status answer an overflow with 429 Too Many Requests.
     */
    private HttpStatus statusCode = HttpStatus.TOO_MANY_REQUESTS;
  }
}
