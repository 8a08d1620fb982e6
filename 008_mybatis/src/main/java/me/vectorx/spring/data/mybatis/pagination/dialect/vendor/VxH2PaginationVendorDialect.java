/*
 * Vendor dialect that pages with LIMIT and OFFSET bind parameters and adds no row-number or
 * total-count columns.
 */
package me.vectorx.spring.data.mybatis.pagination.dialect.vendor;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxPaginationDialect;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;

import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.Offset;
import net.sf.jsqlparser.statement.select.PlainSelect;

public class VxH2PaginationVendorDialect extends VxPaginationVendorDialect {

    public VxH2PaginationVendorDialect(VxPaginationDialect dialect, PageBounds pageBounds) {
        super(dialect, pageBounds);
    }

    @Override
    protected void addRowNumberSelectItem(PlainSelect body) {
        // Do nothing
    }

    @Override
    protected void addTotalCountSelectItem(PlainSelect body) {
        // Do nothing
    }

    @Override
    protected void applyPaginationScope(PlainSelect body) {
        // The row count is always a placeholder bound through __limit, never an inline number.
        body.setLimit(new Limit().withRowCount(new JdbcParameter()));
        setPageParameter("__limit", this.pageBounds.getLimit(), Integer.class);

        // OFFSET is emitted and bound only for a positive offset. Offset 0 and limit 10 give LIMIT
        // ? bound to 10, while offset 20 adds OFFSET ? bound to 20.
        if (this.pageBounds.getOffset() > 0) {
            body.setOffset(new Offset().withOffset(new JdbcParameter()));
            setPageParameter("__offset", this.pageBounds.getOffset(), Integer.class);
        }
    }

}
