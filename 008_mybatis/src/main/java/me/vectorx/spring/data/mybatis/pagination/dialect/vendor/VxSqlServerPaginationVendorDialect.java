package me.vectorx.spring.data.mybatis.pagination.dialect.vendor;

import java.util.Arrays;
import java.util.List;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxPaginationDialect;
import me.vectorx.spring.data.mybatis.pagination.dialect.VxReplaceSql;
import me.vectorx.spring.data.mybatis.pagination.dialect.replace.SimpleWithNolockReplaceSql;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;

import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.Fetch;
import net.sf.jsqlparser.statement.select.Offset;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * mssql 전용 PAGING 처리 객체
 * <br/>
 * <pre>
 * select row_.* 
 *  from (
 *     select a.column1
 *          , a.column2 
 *          , a.column3
 *      FROM table1 a
 * ) row_
 * ORDER BY column3
 * </pre>
 * 위와 같이 wrapping한 후 ROW_NUMBER() OVER, COUNT(*) OVER ()를 추가하고 OFFSET / FETCH로 범위를 지정한다.
 * <pre>
 * select row_.*
 *      , ROW_NUMBER() OVER (ORDER BY column3) AS __row_number__
 *      , COUNT(*) OVER () as paginationTotalCnt
 *  from (...) row_
 * ORDER BY column3
 * OFFSET ? ROWS FETCH NEXT ? ROWS ONLY
 * </pre>
 */
public class VxSqlServerPaginationVendorDialect extends VxPaginationVendorDialect {

    /**
     * nolock 관련 sql을 replacing하는 대상 사용
     */
    private VxReplaceSql replaceSql = new SimpleWithNolockReplaceSql();

    public VxSqlServerPaginationVendorDialect(VxPaginationDialect dialect, PageBounds rowBounds) {
        super(dialect, rowBounds);
        // Always wrapping moves the ORDER BY to the outer query over row_, where ROW_NUMBER reuses
        // it.
        this.requiredWrapping           = true;
        this.moveOrderByClauseToTop     = true;
        this.rowNumberSelectItemAliasName = "__row_number__";
    }

    /**
     * with nolock을 parsing 전에 빼내고, paging sql 생성 후 복구한다.
     */
    @Override
    public String getPageSql(String sql) {
        // The nolock replacement wraps the base class's own replace and restore, so its restore
        // must run last on the final text.
        sql = this.replaceSql.replace(sql);
        sql = super.getPageSql(sql);
        sql = this.replaceSql.restore(sql);

        return sql;
    }

    /**
     * with nolock을 parsing 전에 빼내고, count sql 생성 후 복구한다.
     */
    @Override
    public String getCountSql(String sql) {
        sql = this.replaceSql.replace(sql);
        sql = super.getCountSql(sql);
        sql = this.replaceSql.restore(sql);

        return sql;
    }

    /**
     *
     * select a.column1
     * , a.column2
     * , ROW_NUMBER() OVER (ORDER BY a.column3) as __row_number__
     * FROM table1 a
     */
    @Override
    protected void addRowNumberSelectItem(PlainSelect body) {
        // SQL Server requires an ORDER BY inside ROW_NUMBER() OVER, so (SELECT NULL) is used when
        // the query has none.
        String orderByString = "ORDER BY (SELECT NULL)";
        if (CollectionUtils.isNotEmpty(body.getOrderByElements())) {
            orderByString = PlainSelect.orderByToString(body.getOrderByElements());
        }

        final StringBuilder rowNumberBuilder = new StringBuilder();
        rowNumberBuilder.append("ROW_NUMBER() OVER (").append(orderByString).append(") AS ").append(this.rowNumberSelectItemAliasName);
        body.getSelectItems().add(new SelectItem(new Column(rowNumberBuilder.toString())));
    }

    /**
     * offset/fetch사용시 order by절 없이 사용되면 에러 발생하므로, 
     * order by (select null)을 선언하도록 한다.
     */
    @Override
    protected List<OrderByElement> getDefaultOrderByElements() {
        OrderByElement orderByElement = new OrderByElement();
        orderByElement.withExpression(new Column("(SELECT NULL)"));
        // Arrays.asList gives a fixed-size list, so code receiving it may change elements but not
        // add or remove them.
        return Arrays.asList(orderByElement);
    }

    /**
     * <code>
     * select a.column1
     *      , a.column2
     *      , count(*) over() as paginationTotalCnt
     * </code>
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

    /*
     * ORDER BY ...
     * OFFSET ? ROWS FETCH NEXT ? ROWS ONLY
     */
    @Override
    protected void applyPaginationScope(PlainSelect body) {
        // offset
        body.setOffset(new Offset().withOffset(new JdbcParameter()).withOffsetParam("ROWS"));

        // fetch
        body.setFetch(new Fetch().withFetchJdbcParameter(new JdbcParameter()).withFetchParam("ROWS ONLY"));

        // offset parameter. (just hold)
        setPageParameter("__offset", this.pageBounds.getOffset(), Integer.class);

        // limit parameter
        setPageParameter("__limit", this.pageBounds.getLimit(), Integer.class);
    }

    /**
     * <code>
     * SELECT A.* FROM 
     * ( SELECT ROW_NUMBER() OVER (ORDER BY column1) as __row_number__,
     *          COUNT(*) OVER () as paginationTotalCnt,
     *          ...
     *     FROM some_table ) A
     * ORDER BY __row_number__ OFFSET ? ROWS FETCH NEXT ? ROWS ONLY
     * </code>
     */
    @Override
    protected String getPageSqlWhenParseException(String sql, Exception e) {
        // Example: "SELECT a, b FROM t ORDER BY a" gives orderby "ORDER BY a" and body " a, b FROM
        // t ". The result is "SELECT  A.* FROM ( SELECT ROW_NUMBER() OVER (ORDER BY a) as
        // __row_number__,  COUNT(*) OVER () as paginationTotalCnt,  a, b FROM t  ) A ORDER BY
        // __row_number__ OFFSET ? ROWS FETCH NEXT ? ROWS ONLY".
        String orderby = getOrderByPart(sql);
        String distinctStr = "";

        String loweredString = sql.toLowerCase();
        String sqlPartString = sql.trim();

        if (loweredString.trim().startsWith("select")) {
            // 6 is the length of "select". A DISTINCT query is kept whole and wrapped below, so
            // row numbers are assigned after duplicates are removed.
            int index = 6;
            if (loweredString.trim().startsWith("select distinct")) {
                distinctStr = "DISTINCT ";
                index = 0;
            }
            sqlPartString = sqlPartString.substring(index);
        }

        if (orderby == null || orderby.length() == 0) {
            orderby = "ORDER BY (SELECT NULL)";
        }
        else {
            // find the last order by
            int orderByStartIndex = sqlPartString.toLowerCase().lastIndexOf("order by");
            // Cutting at the last "order by" keeps the ORDER BY out of the derived table, where
            // SQL Server rejects it without TOP or OFFSET.
            sqlPartString = sqlPartString.substring(0, orderByStartIndex);
        }

        if (!distinctStr.isEmpty()) {
            sqlPartString = " B.* FROM (" + sqlPartString + ") B ";
        }

        final String configOrderByString = getOrderByString();
        if (StringUtils.isNotEmpty(configOrderByString)) {
            // Orders from pageBounds replace the ordering found in the text, but the text's own
            // ORDER BY is still cut.
            orderby = "ORDER BY " + configOrderByString;
        }

        final StringBuilder result = new StringBuilder();

        // SELECT rownum ~
        result.append("SELECT ")
              .append(" A.* FROM (")
              .append(" SELECT ROW_NUMBER() OVER (").append(orderby).append(") as ").append(this.rowNumberSelectItemAliasName)
              .append(", ") // rownum_
              .append(" COUNT(*) OVER () as ").append(this.countSelectItemAliasName)
              .append(", ") // paginationTotalCnt
              .append(sqlPartString)
              .append(" ) A")
              .append(" ORDER BY ")
              .append(this.rowNumberSelectItemAliasName) // rownum_
              .append(" OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");

        // Offset first, then limit, matching the order of the two placeholders.
        setPageParameter("__offset", this.pageBounds.getOffset(), Integer.class);
        setPageParameter("__limit", this.pageBounds.getLimit(), Integer.class);

        return result.toString();
    }

    /**
     * <code>
     * SELECT COUNT(1) FROM 
     * (SELECT ...
     *    FROM some_table) A
     * </code>
     * 마지막 order by 절은 제거한다.
     */
    @Override
    protected String getCountSqlWhenParseException(String sql, Exception e) {
        String orderby = getOrderByPart(sql);
        String sqlPartString = sql.trim();

        if (StringUtils.isNotEmpty(orderby)) {
            // find the last order by
            int orderByStartIndex = sqlPartString.toLowerCase().lastIndexOf("order by");
            // The trailing ORDER BY is cut for the same reason as in the page fallback: a derived
            // table cannot keep it.
            sqlPartString = sqlPartString.substring(0, orderByStartIndex);
        }

        final StringBuilder countQueryBuilder = new StringBuilder();
        countQueryBuilder.append("SELECT COUNT(1)").append(" FROM (").append(sqlPartString).append(") A");

        return countQueryBuilder.toString();
    }

    protected String getOrderByPart(String sql) {
        String loweredString = sql.toLowerCase();

        int orderByIndex = loweredString.lastIndexOf("order by");

        if (orderByIndex != -1) { // found
            String orderByPart = sql.substring(orderByIndex);
            // Any ')' after the last "order by", even one from a function in the ORDER BY list,
            // makes this return empty, so the text is left uncut. Matching is textual and
            // case-insensitive, so "order by" inside a string literal also counts.
            if (orderByPart.indexOf(")") > 0) {
                // order by 문 이후에 ')'가 있으므로,
                // (CASE WHEN XXX = 1 then 'Y' end) ORDER BY 이기 때문에 order by 절이 아님
                return "";
            }
            return orderByPart;
        }

        return "";
    }
}
