package me.vectorx.spring.data.mybatis.pagination.dialect.vendor;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxPaginationDialect;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;

import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.Offset;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.commons.collections.CollectionUtils;

/**
 * POSTGRESQL 전용 PAGING 처리 객체<br/>
 * ROW_NUMBER() OVER와 COUNT(*) OVER ()를 select item에 추가한 후 LIMIT / OFFSET으로 범위를 지정한다.<br/>
 * <br/>
 * <pre>
 * select a.column1
 *      , a.column2
 *      , ROW_NUMBER() OVER (ORDER BY a.column3) as __row_number__
 *      , COUNT(*) OVER () as paginationTotalCnt
 *  from table1 a
 * ORDER BY a.column3
 * LIMIT ? OFFSET ?
 * </pre>
 */
public class VxPostgreSQLPaginationVendorDialect extends VxPaginationVendorDialect {

    public VxPostgreSQLPaginationVendorDialect(VxPaginationDialect dialect, PageBounds rowBounds) {
        super(dialect, rowBounds);
        // Without wrapping, a plain select keeps its own ORDER BY, which the ROW_NUMBER item
        // reuses. CTEs and set operations are still wrapped by the base class.
        this.requiredWrapping           = false;
        this.moveOrderByClauseToTop     = true;
        this.rowNumberSelectItemAliasName = "__row_number__";
    }

    /**
     * select a.column1
     *      , a.column2
     *      , ROW_NUMBER() OVER (ORDER BY a.column3) as __row_number__
     *  from table1 a
     */
    @Override
    protected void addRowNumberSelectItem(PlainSelect body) {
        // With no ORDER BY the item becomes "ROW_NUMBER() OVER ()", since this dialect keeps the
        // base null default.
        String orderByString = "";
        if (CollectionUtils.isNotEmpty(body.getOrderByElements())) {
            orderByString = PlainSelect.orderByToString(body.getOrderByElements());
        }

        String rowNumber = new StringBuilder()
            .append("ROW_NUMBER() OVER (").append(orderByString).append(") AS ").append(this.rowNumberSelectItemAliasName)
            .toString();

        body.getSelectItems().add(new SelectItem(new Column(rowNumber)));
    }

    /**
     * #select count(*) over() as paginationTotalCnt
     */
    @Override
    protected void addTotalCountSelectItem(PlainSelect body) {
        // 이미 count(*) over()가 첨부된 query라면 추가하지 않는다.
        for (final SelectItem selectItem : body.getSelectItems()) {
            if (selectItem instanceof SelectItem) {
                final String expression = ((SelectItem<?>) selectItem).getExpression().toString();
                // The match is on the exact lowercase text "count(*) over ()", including the
                // space.
                if (expression.toLowerCase().contains("count(*) over ()")) {
                    return;
                }
            }
        }

        body.getSelectItems().add(new SelectItem(new Column("COUNT(*) OVER () as " + this.countSelectItemAliasName)));
    }

    /**
     * ex)
     * <code>
     * limit #{__limit} 
     * </code>
     */
    @Override
    protected void applyPaginationScope(PlainSelect plainSelect) {
        // limit
        plainSelect.setLimit(new Limit().withRowCount(new JdbcParameter()));
        // Parameters are registered in placeholder order, LIMIT ? before OFFSET ?.
        setPageParameter("__limit", this.pageBounds.getLimit(), Integer.class);

        // offset (just holding)
        if (this.pageBounds.getOffset() > 0) {
            // An offset of zero emits no OFFSET clause and registers no __offset parameter.
            plainSelect.setOffset(new Offset().withOffset(new JdbcParameter()));
            setPageParameter("__offset", this.pageBounds.getOffset(), Integer.class);
        }
    }
}
