package me.vectorx.spring.data.mybatis.utils;

import java.util.ArrayList;
import java.util.List;

import lombok.Generated;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.data.mybatis.pagination.domain.Order;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

public final class VxMybatisPaginationUtils {

    public static PageBounds toPageBounds(VxPaginationRequest paginationRequest) {
        if (paginationRequest != null
                && paginationRequest.getPageSize() != null
                && paginationRequest.getCurrentPage() != null
                && paginationRequest.getCurrentPage() != 0) {
            if (paginationRequest.getPageSize() != 0 || !CollectionUtils.isEmpty(paginationRequest.getOrders())) {
                PageBounds pageBounds = new PageBounds();
                pageBounds.setPage(paginationRequest.getCurrentPage());
                pageBounds.setLimit(paginationRequest.getPageSize());

                pageBounds.setContainsTotalCount(true);
                // fill sort
                if (paginationRequest.getOrders() != null) {
                    pageBounds.setOrders(new ArrayList<>());
                    for (VxPaginationRequest.Order order : paginationRequest.getOrders()) {
                        if (order == null) continue;
                        Order pOrder = Order.create(order.getName(), order.getDirection().toString());
                        pageBounds.getOrders().add(pOrder);
                    }
                }
                return pageBounds;
            } else {
                // page size 0 and no sort orders: default bounds
                return new PageBounds();
            }
        }
        // missing or invalid request: default bounds
        return new PageBounds();
    }

    public static PageBounds toPageBounds(PageRequest pageRequest) {
        if (pageRequest != null
                && pageRequest.getPageSize() > 0
                && pageRequest.getPageNumber() >= 0) {
            PageBounds pageBounds = new PageBounds();
            pageBounds.setPage(pageRequest.getPageNumber() + 1);
            pageBounds.setLimit(pageRequest.getPageSize());
            pageBounds.setContainsTotalCount(true);
            if (pageRequest.getSort() != null) {
                List<Sort.Order> orders = pageRequest.getSort().toList();
                for (Sort.Order order : orders) {
                    Order pOrder = Order.create(order.getProperty(),
                                                order.getDirection().toString());
                    pageBounds.getOrders().add(pOrder);
                }
            }
            return pageBounds;
        }
        return null;
    }

    @Generated
    private VxMybatisPaginationUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
