/*
 * Vendor dialect that pages with a ROW_NUMBER() column aliased ROW_ID and a BETWEEN filter, and
 * sets requiredWrapping. Its hooks add the row number, ordered by the body's own ORDER BY. They
 * add a COUNT(*) OVER () total column unless the select list already has one. They replace the
 * body's WHERE with the page range, bound to __offset and __offsetEnd.
 */
package me.vectorx.spring.data.mybatis.pagination.dialect.vendor;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxPaginationDialect;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.commons.collections.CollectionUtils;

@Slf4j
public class VxDB2PaginationVendorDialect extends VxPaginationVendorDialect {

    public VxDB2PaginationVendorDialect(VxPaginationDialect dialect, PageBounds pageBounds) {
        super(dialect, pageBounds);
        this.requiredWrapping = true;
        this.rowNumberSelectItemAliasName = "ROW_ID";
    }

    @Override
    protected void addRowNumberSelectItem(PlainSelect body) {

        String orderByString = "";
        if (CollectionUtils.isNotEmpty(body.getOrderByElements()))
            orderByString = PlainSelect.orderByToString(body.getOrderByElements());

        StringBuilder rowNumberBuilder = new StringBuilder();
        rowNumberBuilder.append("ROW_NUMBER() OVER (")
                .append(orderByString)
                .append(") AS ").append(rowNumberSelectItemAliasName);

        // The window expression is passed as a Column name, so its text is emitted just as
        // written.
        body.getSelectItems().add(new SelectItem(new Column(rowNumberBuilder.toString())));
    }

    @Override
    protected void addTotalCountSelectItem(PlainSelect body) {
        // Only the exact spacing 'count(*) over ()' is matched, ignoring case.
        for (SelectItem<?> item : body.getSelectItems()) {
            if (item instanceof SelectItem<?>) {
                SelectItem<?> selectExpressionItem = (SelectItem<?>) item;
                String expression = selectExpressionItem.getExpression().toString();

                if (expression.toLowerCase().contains("count(*) over ()"))
                    return;
            }
        }

        body.getSelectItems().add(new SelectItem(new Column("COUNT(*) OVER () as " + countSelectItemAliasName)));
    }

    @Override
    protected void applyPaginationScope(PlainSelect body) {
        try {
            // The condition uses the literal ROW_ID, which matches the alias set in the
            // constructor. A parse failure is only logged: nothing is bound and the WHERE stays as
            // it was.
            Expression where = CCJSqlParserUtil.parseCondExpression("ROW_ID BETWEEN ? AND ?");
            setPageParameter("__offset", pageBounds.getOffset() + 1, Integer.class);
            // Both bounds are inclusive and ROW_ID starts at 1. For example, offset 20 and limit 10 bind 21 and 30.
            setPageParameter("__offsetEnd", pageBounds.getOffset() + pageBounds.getLimit(), Integer.class);
            // setWhere replaces any WHERE already on this body.
            body.setWhere(where);
        } catch (JSQLParserException e) {
            log.error(e.getMessage(), e);
        }
    }
}
