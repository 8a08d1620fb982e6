package me.vectorx.spring.data.mybatis.pagination.dialect.vendor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxPaginationDialect;
import me.vectorx.spring.data.mybatis.pagination.dialect.VxReplaceSql;
import me.vectorx.spring.data.mybatis.pagination.dialect.replace.NonParsingAreaReplaceSql;
import me.vectorx.spring.data.mybatis.pagination.domain.Order;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;
import me.vectorx.spring.data.mybatis.pagination.support.SqlParserHelper;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Builds the page and count SQL for one statement. getPageSql must run before getCountSql on the
 * same instance for a page-query parse failure to carry over. Subclasses supply the
 * vendor-specific row number, total count and range steps.
 */
@Slf4j
public abstract class VxPaginationVendorDialect {

    /**
     * wrapping sub select sql statement의 별칭
     */
    public static final String WRAPPING_ALIAS_NAME = "row_";

    /**
     * count query에서 wrapping sub select sql statement의 별칭
     */
    public static final String COUNT_WRAPPING_ALIAS_NAME = "tmp_count";

    /**
     * wrapping sql 여부
     */
    protected boolean requiredWrapping;

    /**
     * order by를 최상위 sql문으로 옮길지 여부
     */
    protected boolean moveOrderByClauseToTop = true;

    /**
     * row_number() select item명
     */
    protected String rowNumberSelectItemAliasName = "rownum_";

    /**
     * count(*) over() select item명
     */
    protected String countSelectItemAliasName = "paginationTotalCnt";

    /**
     * paging 범위(limit, offset)을 한번에 담고 있는 객체
     */
    protected PageBounds pageBounds;

    /**
     * 구체적인 paging method를 구현하고 있는 객체
     */
    private VxPaginationDialect dialect;

    /**
     * paging안에 nologk과 같은 특정 keyword가 들어갈 경우 sql parsing을 할 수 없기 떄문에 parsing을 잠시 방해하지 않도록 parsing 대상에서 뺀다.<br/>
     * 복구처리를 진행해야하므로 이를 처리하는 interface로 추상화
     */
    private VxReplaceSql nonParsingAreaRelaceSql = new NonParsingAreaReplaceSql();

    /**
     * It checks if sql parsing exception is occured or not (jsqlparser에서 지원하지 않은 복잡도 높은 SQL가 존재할 경우 직접 sql string 파싱으로 진행)
     */
    private boolean isOccuredParsingException = false;

    protected VxPaginationVendorDialect(VxPaginationDialect dialect, PageBounds rowBounds) {
        this.pageBounds = rowBounds;
        this.dialect = dialect;
    }

    /**
     * page 기능을 제공하는 sql을 제공한다
     *
     * @param sql
     * @return
     */
    public String getPageSql(String sql) {
        try {
            String replacedSql = this.nonParsingAreaRelaceSql.replace(sql);

            Statement jStmt = CCJSqlParserUtil.parse(replacedSql);
            // A statement that is not a SELECT fails this cast and, like any parse error, ends in
            // the catch below.
            Select selectStatement = (Select) jStmt;

            // apply order by elements
            applyOrderByElements(selectStatement, null);

            // wrapping sql with sub query (필요한 경우에만 wrapping)
            selectStatement = wrapStatement(selectStatement);

            // This cast holds because wrapStatement always wraps set operations into a
            // PlainSelect.
            PlainSelect bodyForPageQuery = (PlainSelect) (selectStatement);
            addRowNumberSelectItem(bodyForPageQuery); // add row_number() select item
            addTotalCountSelectItem(bodyForPageQuery); // add count(*) over() select item
            // A limit of zero or less adds no range, but the row number and total count items
            // above are still added.
            if (this.pageBounds.getLimit() > 0) {
                applyPaginationScope(bodyForPageQuery);
            }

            // Restoring must come after toString because the parser only ever saw the replaced
            // text.
            sql = this.nonParsingAreaRelaceSql.restore(selectStatement.toString());
        }
        catch (final Exception e) { // SQL Parsing Exception일 경우 Parsing 없이 처리한다.
            log.warn("occured sql query parsing exception...", e);
            this.isOccuredParsingException = true;
            sql = getPageSqlWhenParseException(sql, e);
        }

        return sql;
    }

    /**
     * total count를 구하는 sql을 제공한다.
     *
     * @param sql
     * @return
     */
    public String getCountSql(String sql) {
        try {
            // This flag is set only by a failed getPageSql on this same instance, so the count
            // query then skips parsing and goes straight to the fallback. A failure inside
            // getCountSql itself never sets it.
            if (this.isOccuredParsingException) {
                return getCountSqlWhenParseException(sql, null);
            }

            String replacedSql = this.nonParsingAreaRelaceSql.replace(sql);

            Statement countStatement = CCJSqlParserUtil.parse(replacedSql);
            Select selectStmt = (Select) countStatement;

            PlainSelect  bodyForCountQuery      = null;
            if (selectStmt instanceof PlainSelect) {
                ((PlainSelect) selectStmt).setOrderByElements(null); // remove order by clause
                bodyForCountQuery = wrapSetPlainSelect((PlainSelect) selectStmt, COUNT_WRAPPING_ALIAS_NAME);
            }
            else { // 일반적으로 set operation list는 마지막 select(plain select)만 붙고, order by clause가 붙지 않지만, 간혹 잘못 작성하여 order by clause가 붙어도 동작하도록 한다.
                // Any other Select subtype fails this cast, and the catch falls back to the
                // string-built count query.
                SetOperationList setOperationList = (SetOperationList) selectStmt;
                setOperationList.setOrderByElements(null); // remove order by clause

                // The parser may attach a trailing ORDER BY to the last select of the set. It is
                // stripped too, since a row count does not depend on order.
                Select last          = setOperationList.getSelects().get(setOperationList.getSelects().size() - 1);
                if (last instanceof PlainSelect) {
                    ((PlainSelect) last).setOrderByElements(null); // remove order by clause
                }
                bodyForCountQuery = wrapSetOperationList(setOperationList, COUNT_WRAPPING_ALIAS_NAME);
            }

            bodyForCountQuery.setOrderByElements(null); // remove order by clause
            List<SelectItem<?>> selectItems = bodyForCountQuery.getSelectItems();
            // The wrapper's single "alias.*" item is replaced, giving "select count(1) from (...)
            // tmp_count".
            selectItems.clear(); // remove all select items
            // Column carries raw text, which is printed exactly as written.
            selectItems.add(new SelectItem(new Column("count(1)"))); // add select item for count query

            selectStmt = bodyForCountQuery;
            sql        = selectStmt.toString();
            sql        = this.nonParsingAreaRelaceSql.restore(sql);
        }
        catch (final Exception e) {
            log.warn("occured sql count query parsing exception...");

            // SQL Parsing Exception일 경우 Parsing 없이 처리한다.
            return getCountSqlWhenParseException(sql, e);
        }

        return sql;
    }

    /**
     * sql parsing이 되지 않은 경우 페이징을 처리하는 형식을 강제한다.<br>
     * sub select statement를 반드시 사용해야한다.<br>
     * 서브클래스에서는 아래와 같은 형식으로 구현하면 된다.<br>
     * <code>
     * select row_.* from (
     *     select /+ no_index(table1, index1) / a.column1 
     *       from table1 a
     * ) row_
     * where row_.rownum >= ? and <= ?
     * </code>
     */
    protected String getPageSqlWhenParseException(String sql, Exception exception) {
        // Without an override the SQL is returned unchanged, so no paging is applied when parsing
        // fails.
        return sql;
    }

    /**
     * count query sql 생성 시 sql parsing 이 되지 않을 경우 아래와 같이 강제한다<br>
     * <code>
     * select count(1) from (
     *     select a.column1 
     *       from table1 a
     * ) TMP_COUNT
     * </code>
     */
    protected String getCountSqlWhenParseException(String sql, Exception exception) {
        final StringBuilder countQueryBuilder = new StringBuilder();
        // The whole SQL, including any ORDER BY it has, becomes the derived table.
        countQueryBuilder.append("SELECT COUNT(1)").append("  FROM (").append(sql).append("       ) TMP_COUNT");

        return countQueryBuilder.toString();
    }

    /**
     * wrapping select sql query with sub query<br/>
     * select row_.* from (#{statement}) row_
     * 
     * @param statement
     * @return
     */
    protected Select wrapStatement(Select statement) {
        // Wrapping is forced for CTEs and set operations even when the dialect does not require
        // it, so the caller can always treat the result as a PlainSelect.
        boolean wrap = this.requiredWrapping;
        if (!this.requiredWrapping) {
            if (CollectionUtils.isNotEmpty(statement.getWithItemsList())) { // cte, so required wrap.
                wrap = true;
            }
            else if (!(statement.getSelectBody() instanceof PlainSelect)) { // set operator(union, minus, intersect, ...), so required wrap
                wrap = true;
            }
        }

        if (!wrap) {
            return statement;
        }

        if (statement.getSelectBody() instanceof SetOperationList) {
            statement = wrapSetOperationList((SetOperationList) statement.getSelectBody(), null);
        }
        else if (statement.getSelectBody() instanceof PlainSelect) {
            statement = wrapSetPlainSelect((PlainSelect) statement.getSelectBody(), null);
        }

        return statement;
    }

    /**
     * @param setOperationList
     * @param aliasName        If param is null, use default alis name.
     * @return
     */
    protected PlainSelect wrapSetOperationList(SetOperationList setOperationList, String aliasName) {
        aliasName = StringUtils.defaultString(aliasName, WRAPPING_ALIAS_NAME); // set default

        PlainSelect selectBody = new PlainSelect();
        selectBody.addSelectItems(new AllTableColumns(new Table(aliasName))); // alias.*

        ParenthesedSelect subSelect = new ParenthesedSelect();
        subSelect.setSelect(setOperationList);
        // false omits the AS keyword, giving "(...) row_".
        subSelect.setAlias(new Alias(aliasName, false)); // (wrapping_sql) row_

        selectBody.setFromItem(subSelect);

        // The outer query sees the sub select only through its alias, so inner table qualifiers
        // are rewritten before the ORDER BY moves up. With moveOrderByClauseToTop false, the ORDER
        // BY stays inside the sub select.
        if (this.moveOrderByClauseToTop && CollectionUtils.isNotEmpty(setOperationList.getOrderByElements())) { // set order by clause is in sub select query
            // remove specific table name in order by clause.
            // that is, TAB1.REGDATE => REGDATE
            for (final OrderByElement orderByElement : setOperationList.getOrderByElements()) {
                if (orderByElement.getExpression() instanceof Column) {
                    Column column = (Column) orderByElement.getExpression();
                    SqlParserHelper.replaceColumnName(column, aliasName);
                }
            }

            selectBody.setOrderByElements(setOperationList.getOrderByElements());
            setOperationList.setOrderByElements(null); // set null because order by clause is moved to the wrapping query.
        }

        return selectBody;
    }

    /**
     * @param selectBody
     * @param aliasName     If param is null, use default alis name.
     * @return
     */
    protected PlainSelect wrapSetPlainSelect(PlainSelect selectBody, String aliasName) {
        aliasName = StringUtils.defaultString(aliasName, WRAPPING_ALIAS_NAME); // set default

        PlainSelect selectBodyForWrapping = new PlainSelect();
        selectBodyForWrapping.addSelectItems(new AllTableColumns(new Table(aliasName))); // alias.*

        ParenthesedSelect subSelect = new ParenthesedSelect();
        subSelect.setSelect(selectBody);
        subSelect.setAlias(new Alias(aliasName, false)); // (wrapping_sql) row_

        selectBodyForWrapping.setFromItem(subSelect);

        // Same rule as for set operations: qualifiers are rewritten to the alias before the ORDER
        // BY moves to the outer query.
        if (this.moveOrderByClauseToTop && CollectionUtils.isNotEmpty(selectBody.getOrderByElements())) { // set order by clause is in sub select query

            // remove specific table name in order by clause.
            // that is, TAB1.REGDATE => REGDATE
            for (final OrderByElement orderByElement : selectBody.getOrderByElements()) {
                if (orderByElement.getExpression() instanceof Column) {
                    Column column = (Column) orderByElement.getExpression();
                    SqlParserHelper.replaceColumnName(column, aliasName);
                }
            }

            selectBodyForWrapping.setOrderByElements(selectBody.getOrderByElements());
            selectBody.setOrderByElements(null); // set null because order by clause is moved to the wrapping query.
        }

        return selectBodyForWrapping;
    }
    
    /**
     * execute applying order by elements in select sql statement
     * 
     * @param selectBody
     */
    protected void applyOrderByElements(Select selectBody, String tableName) {
        List<OrderByElement>     orderByElements           = new ArrayList<OrderByElement>();
        if (this.pageBounds.getOrders() != null) {
            for (final Order order : this.pageBounds.getOrders()) {
                if (order != null) {
                    // Any direction other than ASC produces a descending element. Null entries in
                    // the order list are skipped.
                    orderByElements.add(new OrderByElement().withExpression(new Column(new Table(tableName), order.getPropertyWithCheckInjection()))
                                    .withAsc(Order.Direction.ASC.equals(order.getDirection())));
                }
            }
        }

        if (selectBody instanceof PlainSelect) {
            List<OrderByElement> selectBodyOrderByElements = selectBody.getOrderByElements();
            selectBody.setOrderByElements(null);

            // Orders from pageBounds win over the statement's own ORDER BY. The statement's ORDER
            // BY is used only when pageBounds gives none, and the subclass default only when both
            // are empty.
            orderByElements = CollectionUtils.isNotEmpty(orderByElements) ? orderByElements : selectBodyOrderByElements;

            if (CollectionUtils.isEmpty(orderByElements)) {
                orderByElements = getDefaultOrderByElements();
            }

            ((PlainSelect) selectBody).setOrderByElements(orderByElements);
        }
        else {
            // Any Select that is neither a PlainSelect nor a SetOperationList fails this cast,
            // which getPageSql catches.
            SetOperationList setOperationList = (SetOperationList) selectBody;
            List<OrderByElement> selectBodyOrderByElements = setOperationList.getOrderByElements();
            setOperationList.setOrderByElements(null);

            orderByElements = CollectionUtils.isNotEmpty(orderByElements) ? orderByElements : selectBodyOrderByElements;

            if (CollectionUtils.isEmpty(orderByElements)) {
                orderByElements = getDefaultOrderByElements();
            }

            // This ORDER BY on the set is later moved to the wrapping query, because set
            // operations are always wrapped.
            setOperationList.setOrderByElements(orderByElements);
        }
    }

    /**
     * pageBounds의 order 설정을 ", "로 이어 붙인 문자열로 반환한다.
     */
    protected String getOrderByString() {
        List<String> orderByStirngs = new ArrayList<String>();
        if (this.pageBounds.getOrders() != null) {
            for (final Order order : this.pageBounds.getOrders()) {
                if (order != null) {
                    orderByStirngs.add(order.toString());
                }
            }
        }

        // Returns an empty string when there are no non-null orders.
        return orderByStirngs.stream().collect(Collectors.joining(", "));
    }

    /*
     * sub class에서 override하여 default order by를 지정하는 경우 이곳에서 처리한다.
     */
    protected List<OrderByElement> getDefaultOrderByElements() {
        // null means no ORDER BY is added when neither pageBounds nor the statement supplies one.
        return null;
    }

    // set page parameter
    protected void setPageParameter(String name, Object value, Class<?> type) {
        this.dialect.setPageParameter(name, value, type);
    }

    // ---------------------------------------------------------------------
    // abstract methods
    // ---------------------------------------------------------------------

    /**
     * 독자적으로 구현해야할 addRowNumberSelectItem의 템플릿을 정의한다(각자 dbms의 특성을 반영시켜야 하므로 이를 템플릿화함)<br>
     */
    protected abstract void addRowNumberSelectItem(PlainSelect body);

    /**
     * 독자적으로 구현해야할 addTotalCountSelectItem의 템플릿을 정의한다(각자 dbms의 특성을 반영시켜야 하므로 이를 템플릿화함)<br>
     */
    protected abstract void addTotalCountSelectItem(PlainSelect body);

    /**
     * 독자적으로 구현해야할 applyPaginationScope의 템플릿을 정의한다(각자 dbms의 특성을 반영시켜야 하므로 이를 템플릿화함)
     */
    protected abstract void applyPaginationScope(PlainSelect body);
}
