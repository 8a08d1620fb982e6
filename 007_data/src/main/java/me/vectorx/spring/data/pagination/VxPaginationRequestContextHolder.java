/*
 * Keeps the current thread's pagination request; clear removes the value so that a reused pooled
 * thread does not see the previous request.
 */
package me.vectorx.spring.data.pagination;

import me.vectorx.spring.data.domains.VxPaginationRequest;

public class VxPaginationRequestContextHolder {

    public final static ThreadLocal<VxPaginationRequest> context = new ThreadLocal<>();

    public static VxPaginationRequest get() {

        return context.get();
    }

    public static void set(VxPaginationRequest paginationRequest) {

        context.set(paginationRequest);
    }

    public static void clear() {

        context.remove();
    }

}
