/*
 * Vendor dialect that pages the query in place, without wrapping, using a LIMIT clause with bind
 * parameters; the ORDER BY is moved to the top. It adds an unordered ROW_NUMBER() OVER () column
 * unless one is already there, and it adds no count column.
 */
package me.vectorx.spring.data.mybatis.pagination.dialect.vendor;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxPaginationDialect;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;

import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

public class VxMySqlPaginationVendorDialect extends VxPaginationVendorDialect {

    public VxMySqlPaginationVendorDialect(VxPaginationDialect dialect, PageBounds pageBounds) {
        super(dialect, pageBounds);
        this.requiredWrapping = false;
        this.moveOrderByClauseToTop = true;
    }

    @Override
    protected void addRowNumberSelectItem(PlainSelect body) {
        // Each item's expression text is matched, ignoring case, so a second pass does not add a
        // duplicate row-number column.
        for (SelectItem<?> item : body.getSelectItems()) {
            if (item instanceof SelectItem<?>) {
                SelectItem<?> selectExpressionItem = (SelectItem<?>) item;
                String expression = selectExpressionItem.getExpression().toString();

                if (expression.toLowerCase().contains("row_number() over ()"))
                    return;
            }
        }

        // select items 맨 뒤에 추가
        body.getSelectItems().add(new SelectItem(new Column("ROW_NUMBER() OVER () as " + rowNumberSelectItemAliasName)));
    }

    @Override
    protected void addTotalCountSelectItem(PlainSelect body) {
        // Do nothing
    }

    @Override
    protected void applyPaginationScope(PlainSelect body) {
        Limit limit = new Limit();
        // Offset 0 yields LIMIT ? with only __limit bound. Offset 20 and limit 10 yield LIMIT ?, ?
        // with __offset 20 registered before __limit 10, the order in which the placeholders
        // appear.
        limit.withOffset(this.pageBounds.getOffset() == 0 ? null : new JdbcParameter())
                .withRowCount(new JdbcParameter());
        body.setLimit(limit);

        if (this.pageBounds.getOffset() > 0) {
            setPageParameter("__offset", this.pageBounds.getOffset(), Integer.class);
        }
        setPageParameter("__limit", this.pageBounds.getLimit(), Integer.class);
    }
}
