/*
 * Hooks into request and response wrapping. On the request side it stores the parsed API header as
 * a request attribute. When the pagination context is enabled and the header asks for a positive
 * page size, it also publishes that header to the pagination context holder. On the response side
 * it clears that holder, pairing with the set done for the request.
 */
package me.vectorx.spring.mvc.rest.utils;

import me.vectorx.spring.data.pagination.VxPaginationRequestContextHolder;
import me.vectorx.spring.mvc.filter.VxApplicationRequestWrapper;
import me.vectorx.spring.mvc.filter.VxApplicationResponseWrapper;
import me.vectorx.spring.mvc.filter.VxApplicationWrapperAware;
import me.vectorx.spring.mvc.rest.properties.VxMvcRestProperties;

public class VxRestRequestHeaderInjector implements VxApplicationWrapperAware {
    private VxMvcRestProperties properties;

    public VxRestRequestHeaderInjector(VxMvcRestProperties properties) {
        this.properties = properties;
    }

    @Override
    public void getRequestWrapper(VxApplicationRequestWrapper applicaitonRequestWapper) {
        // Request의 Attribute로 Header정보 주입
        VxRestUtils.injectApiHeader(applicaitonRequestWapper);

        // Pagination Context
        if (properties.isUsePaginationContext()
            && VxRestUtils.getCurrentApiHeader() != null
            && VxRestUtils.getCurrentApiHeader().getPageSize() != null
            && VxRestUtils.getCurrentApiHeader().getPageSize() > 0) {
            // Reached only for a page size of 1 or more. For example, pageSize 20 is published,
            // while 0 or a missing page size leaves the holder untouched.
            VxPaginationRequestContextHolder.set(VxRestUtils.getCurrentApiHeader());
        }
    }

    @Override
    public void getResponseWrapper(VxApplicationResponseWrapper applicationResponseWrapper) {
        // Pagination Context
        VxPaginationRequestContextHolder.clear();
    }
}
