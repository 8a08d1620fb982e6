package me.vectorx.spring.mvc.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds the wrapped request and response of the current thread while VxGlobalWrapperFilter runs.
 */
public abstract class VxAppRequestContextHolder {
    private static final ThreadLocal<HttpServletRequest> REQUEST_HOLDER = new ThreadLocal<>();
    private static final ThreadLocal<HttpServletResponse> RESPONSE_HOLDER = new ThreadLocal<>();

    private VxAppRequestContextHolder() {
    }

    public static void set(HttpServletRequest request, HttpServletResponse response) {
        REQUEST_HOLDER.set(request);
        RESPONSE_HOLDER.set(response);
    }

    /**
     * Null outside the wrapper filter.
     */
    public static HttpServletRequest getRequest() {
        return REQUEST_HOLDER.get();
    }

    public static HttpServletResponse getResponse() {
        return RESPONSE_HOLDER.get();
    }

    public static void clear() {
        REQUEST_HOLDER.remove();
        RESPONSE_HOLDER.remove();
    }
}
