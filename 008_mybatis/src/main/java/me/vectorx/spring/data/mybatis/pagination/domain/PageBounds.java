package me.vectorx.spring.data.mybatis.pagination.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.apache.ibatis.session.RowBounds;

/**
 * 페이지 번호(1부터), 페이지 크기, 정렬 조건, 전체 건수 조회 여부를 담는 RowBounds
 */
@Getter
@Setter
public class PageBounds extends RowBounds implements Serializable {
    private static final long serialVersionUID = -6414350656252331011L;

    public static final int NO_PAGE = 1;

    /**
     * 페이지 번호 (1부터 시작)
     */
    private int page = NO_PAGE;

    /**
     * 페이지 크기, 기본값은 제한 없음
     */
    private int limit = NO_ROW_LIMIT;

    private List<Order> orders = new ArrayList<>();

    /**
     * 전체 건수 조회 여부
     */
    private boolean containsTotalCount;

    public PageBounds() {
    }

    /**
     * 일반 RowBounds 는 offset / limit 으로 페이지를 계산한다.
     */
    public PageBounds(RowBounds rowBounds) {
        super(rowBounds == null ? NO_ROW_OFFSET : rowBounds.getOffset(),
                rowBounds == null ? NO_ROW_LIMIT : rowBounds.getLimit());
        if (rowBounds instanceof PageBounds) {
            PageBounds pageBounds = (PageBounds) rowBounds;
            this.page = pageBounds.page;
            this.limit = pageBounds.limit;
            this.orders = pageBounds.orders;
            this.containsTotalCount = pageBounds.containsTotalCount;
        } else if (rowBounds != null) {
            this.limit = rowBounds.getLimit();
            this.page = rowBounds.getOffset() == 0 ? NO_PAGE
                    : rowBounds.getLimit() > 0 && rowBounds.getOffset() % rowBounds.getLimit() == 0
                            ? rowBounds.getOffset() / rowBounds.getLimit() + 1 : 0;
        }
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getOffset() {
        if (page >= 1) {
            return (page - 1) * limit;
        }
        return super.getOffset();
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders == null ? new ArrayList<>() : orders;
    }
}
