/*
 * A servlet filter that runs the VxAuthenticationManager once per request and turns its failures
 * into HTTP errors. OPTIONS requests pass straight down the chain. Every other request is first
 * tagged with a request attribute and then handed to authenticationManager.request. After that the
 * chain continues even when no authentication resulted. A DuplicatedAuthenticationException
 * answers 409 and any other AuthenticationException answers 401; in both cases the chain is not
 * invoked. getOrder reports 0.
 */
package me.vectorx.spring.security.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.exception.DuplicatedAuthenticationException;

import org.springframework.core.Ordered;
import org.springframework.security.core.AuthenticationException;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 인증을 관리하는 필터
 */
@Slf4j
public class VxAuthenticationRequestFilter extends OncePerRequestFilter implements Ordered {

    /**
     * Set to true on every non-OPTIONS request before authentication runs, marking that the
     * request went through this filter.
     */
    public static final String VECTORX_SECURITY_FILTER_REQUESTED_ATTRIBUTE_NAME = "__vectorx_security_filter_requested__";

    private VxAuthenticationManager authenticationManager;

    public VxAuthenticationRequestFilter(VxAuthenticationManager authenticationManager) {
        this.authenticationManager = authenticationManager;
    }

    /**
     * OncePerRequestFilter Implemented
     */
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
        throws ServletException, IOException {

        log.debug("authorization requested...");

        try {
            HttpServletRequest req = (HttpServletRequest) request;

            // OPTIONS 메서드 요청일 경우 인증 없이 통과
            if ("OPTIONS".equals(req.getMethod())) {
                // Preflight requests skip both the attribute and authentication, so this filter
                // never rejects them.
                filterChain.doFilter(request, response);
                return;
            }

            req.setAttribute(VECTORX_SECURITY_FILTER_REQUESTED_ATTRIBUTE_NAME, true);

            // 인증
            authenticationManager.request(req);

            // 인증이 되지 않은 경우
            if(authenticationManager.getAuthentication() == null) {
                // A missing authentication is only logged here; the request still proceeds to
                // filterChain.doFilter below.
                log.debug("authorization rejected...");
            }
        }
        catch (DuplicatedAuthenticationException e) {
            // 중복 인증
            response.sendError(HttpServletResponse.SC_CONFLICT);
            // Returning right after sendError keeps the rest of the chain from running on the
            // error response.
            return;
        }
        catch (AuthenticationException e) {
            // 인증 실패
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }

        filterChain.doFilter(request, response);
    }

    /**
     * Ordered Implemented
     */
    @Override
    public int getOrder() {
        return 0;
    }
}
