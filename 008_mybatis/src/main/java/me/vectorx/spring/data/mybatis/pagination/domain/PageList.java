/*
 * A list of elements that also carries pagination info. Each constructor passes its arguments
 * straight to the base pagination list, and getPaginator returns the stored info as a Paginator.
 */
package me.vectorx.spring.data.mybatis.pagination.domain;

import java.util.Collection;

import me.vectorx.spring.data.domains.VxPaginationInfo;
import me.vectorx.spring.data.domains.VxPaginationList;

public class PageList<E> extends VxPaginationList<E> {
    private static final long serialVersionUID = 1412759446332294208L;

    public PageList() {
    }

    public PageList(Collection<? extends E> c) {
        super(c);
    }

    public PageList(Collection<? extends E> c, VxPaginationInfo p) {
        super(c, p);
    }

    public PageList(VxPaginationInfo p) {
        super(p);
    }

    /**
     * The cast succeeds only when the stored pagination info is a Paginator or null. Any other
     * VxPaginationInfo subtype throws ClassCastException here.
     */
    public Paginator getPaginator() {
        return (Paginator) paginationInfo;
    }
}
