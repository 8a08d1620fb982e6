/*
 * Servlet filter that sets CORS response headers on each request it sees and then always passes
 * the request down the chain. OPTIONS preflights are not answered early; they reach later filters
 * and the handler too. The allowed methods and headers live in static sets shared by every
 * instance. Both header values are rebuilt from those sets on each request.
 */
package me.vectorx.spring.mvc.tobe.spring.filter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpMethod;

public class VxXApiCorsFilter implements Filter {

    /**
     * Sent as Access-Control-Max-Age, which CORS reads as seconds, so browsers may cache a
     * preflight for one hour.
     */
    public static final Integer MAX_AGE = 3600;
    /**
     * Public, static and mutable, so whatever any code adds changes what every instance sends.
     */
    public static final Set<String> ALLOW_METHODS = new HashSet<>();
    public static final Set<String> ALLOW_HEADERS = new HashSet<>();

    static {
        ALLOW_METHODS.add(HttpMethod.POST.name());
        ALLOW_METHODS.add(HttpMethod.GET.name());
        ALLOW_METHODS.add(HttpMethod.OPTIONS.name());
        ALLOW_METHODS.add(HttpMethod.DELETE.name());

        ALLOW_HEADERS.add("Content-Type");
        ALLOW_HEADERS.add("Accept");
        ALLOW_HEADERS.add("Expires");
        ALLOW_HEADERS.add("Cache-Control");
        ALLOW_HEADERS.add("Pragma");
        ALLOW_HEADERS.add("If-Modified-Since");
        ALLOW_HEADERS.add("X-Nexacro-Request");
        ALLOW_HEADERS.add("X-Api-Request");
        ALLOW_HEADERS.add("X-Requested-With");
        ALLOW_HEADERS.add("X-Sec-Valid-Key");
        ALLOW_HEADERS.add("X-Sys-Cd");
        ALLOW_HEADERS.add("Menu-Id");
        ALLOW_HEADERS.add("Program-Id");
    }

    public VxXApiCorsFilter() {
    }

    /**
     * Adds to the shared static set rather than to a per-instance copy, so the extra headers apply
     * to all instances and keep adding up across constructions. Duplicates collapse in the set,
     * and null adds nothing.
     */
    public VxXApiCorsFilter(Set<String> allowHeaders) {
        if (allowHeaders != null) {
            ALLOW_HEADERS.addAll(allowHeaders);
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;

        // Joined with ", ", e.g. "POST, GET, OPTIONS, DELETE", in HashSet iteration order, which
        // is not fixed.
        String allowMethods = ALLOW_METHODS.stream().collect(Collectors.joining(", "));
        String allowHeaders = ALLOW_HEADERS.stream().collect(Collectors.joining(", "));

        // Reflects whatever Origin the request sent back to it.
        res.setHeader("Access-Control-Allow-Origin", req.getHeader("Origin"));
        // Any origin is echoed, so no credentials are allowed with it, as in WebMvcCorsConfiguration.
        res.setHeader("Access-Control-Allow-Credentials", "false");
        res.setHeader("Access-Control-Allow-Methods", allowMethods);
        res.setHeader("Access-Control-Allow-Headers", allowHeaders);
        res.setHeader("Access-Control-Max-Age", MAX_AGE.toString());
        // Runs after the headers are set, so the handler sees them already present on the
        // response.
        chain.doFilter(request, response);
    }

}
