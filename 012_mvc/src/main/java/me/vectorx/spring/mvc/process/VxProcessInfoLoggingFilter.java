/*
 * Writes a debug block with the request URI, process id, request id and client IP, then passes the
 * request on unchanged. It keeps no state. Ordered at LOWEST_PRECEDENCE, it runs after
 * VxProcessInfoFilter (HIGHEST_PRECEDENCE + 1) has set up process info for the request.
 */
package me.vectorx.spring.mvc.process;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * <p>
 * 用于输出处理过程日志相关信息的请求过滤器
 * </p>
 */
@Slf4j
public class VxProcessInfoLoggingFilter extends OncePerRequestFilter implements Ordered {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        log.debug("---------------------------------------------------------------------");
        log.debug("[Request URI] {}", request.getRequestURI());
        log.debug("[Process Id] {}", VxProcessInfoUtils.getCurrentProcessId());
        log.debug("[Request Id] {}", VxProcessInfoUtils.getCurrentRequestId());
        log.debug("[Request IP] {}", VxWebUtils.getClientIp(request));
        log.debug("---------------------------------------------------------------------");

        // The logging happens before the chain runs, so only incoming request details are
        // recorded, not the outcome.
        filterChain.doFilter(request, response);
    }

    @Override
    public int getOrder() {
        // 执行优先级最低的过滤器
        return Ordered.LOWEST_PRECEDENCE;
    }
}
