/*
 * Oracle dialect that pages through ROWNUM inside wrapped queries. getPageSql and getCountSql run
 * the parent's processing between OracleStringConnectionReplaceSql's replace and restore, so the
 * parent sees '?||' already spaced. The wrap overrides add two layers, and the outer one is
 * aliased rows_. The row-number and count columns go into the select one level below the body, and
 * the body's WHERE keeps rows above __offset and at most __offsetEnd. SQL the parser rejects is
 * paged by a text template instead.
 */
package me.vectorx.spring.data.mybatis.pagination.dialect.vendor;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxPaginationDialect;
import me.vectorx.spring.data.mybatis.pagination.dialect.VxReplaceSql;
import me.vectorx.spring.data.mybatis.pagination.dialect.replace.OracleStringConnectionReplaceSql;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class VxOraclePaginationVendorDialect extends VxPaginationVendorDialect {

    public static final String WRAPPING_ALIAS_NAME = "rows_";

    /**
     * Its restore returns the SQL unchanged, so only the replace step alters the result.
     */
    private VxReplaceSql replaceSql;

    public VxOraclePaginationVendorDialect(VxPaginationDialect dialect, PageBounds pageBounds) {
        super(dialect, pageBounds);
        this.requiredWrapping = true;
        this.moveOrderByClauseToTop = false;

        this.replaceSql = new OracleStringConnectionReplaceSql();
    }

    @Override
    public String getPageSql(String sql) {
        sql = replaceSql.replace(sql);
        sql = super.getPageSql(sql);
        sql = replaceSql.restore(sql);
        return sql;
    }

    @Override
    protected String getPageSqlWhenParseException(String sql, Exception e) {
        // SQL Parse 에러가 발생 한 경우, JSQL PARSER 로 처리 할 수 없는 SQL
        setPageParameter("__offset", this.pageBounds.getOffset(), Integer.class);
        setPageParameter("__offsetEnd", this.pageBounds.getOffset() + this.pageBounds.getLimit(), Integer.class);

        String orderby = "";
        String configOrderByString = getOrderByString();

        if (StringUtils.isNotEmpty(configOrderByString)) {
            orderby = "ORDER BY " + configOrderByString;
        }

        StringBuilder pagingSql = new StringBuilder();
        pagingSql.append("SELECT * FROM ( \n");
        pagingSql.append(" SELECT TMP_PAGE.*, ROWNUM AS " + this.rowNumberSelectItemAliasName);
        pagingSql.append(" ,COUNT(*) OVER () as " + countSelectItemAliasName + " FROM ( SELECT * FROM ( \n");
        // The source SQL is wrapped in SELECT * FROM (...) with the configured ORDER BY, so ROWNUM
        // counts rows in that order. With no configured order, it follows whatever order the query
        // returns.
        pagingSql.append(sql).append("\n ) ").append(orderby).append(" \n) \n");
        pagingSql.append("TMP_PAGE ) \n");
        // Example: offset 20 and limit 10 bind 20 and 30, which keeps ROWNUM 21 to 30. The
        // trailing ORDER BY on the row alias is added only when an order is configured.
        pagingSql.append(" WHERE " + this.rowNumberSelectItemAliasName + " > ? and " + this.rowNumberSelectItemAliasName + " <= ? ").append(StringUtils.isNotEmpty(orderby) ? "ORDER BY " + this.rowNumberSelectItemAliasName : "");
        return pagingSql.toString();
    }


    @Override
    public String getCountSql(String sql) {
        sql = replaceSql.replace(sql);
        sql = super.getCountSql(sql);
        sql = replaceSql.restore(sql);
        return sql;
    }

    @Override
    protected PlainSelect wrapSetOperationList(SetOperationList setOperationList, String alias) {
        // The caller's alias is ignored: the parent wraps once with no alias, then again with
        // rows_. Calling super rather than this for the second wrap avoids re-entering the
        // override below.
        PlainSelect body = super.wrapSetOperationList(setOperationList, null);
        return super.wrapSetPlainSelect(body, WRAPPING_ALIAS_NAME);
    }

    @Override
    protected PlainSelect wrapSetPlainSelect(PlainSelect plainSelect, String alias) {
        PlainSelect body = super.wrapSetPlainSelect(plainSelect, null);
        // Same two-layer wrap for a plain select; calling this.wrapSetPlainSelect here would
        // recurse without end.
        return super.wrapSetPlainSelect(body, WRAPPING_ALIAS_NAME);
    }

    @Override
    protected void addRowNumberSelectItem(PlainSelect body) {
        // The column goes into the FROM item's select, one level below the body that gets the
        // WHERE, so the outer filter can refer to the alias. Other kinds of FROM item get no
        // column.
        FromItem subSelect = body.getFromItem();
        if (subSelect instanceof PlainSelect) {
            PlainSelect subBody = (PlainSelect) subSelect;
            subBody.addSelectItems(new SelectItem[]{new SelectItem(new Column("rownum as " + this.rowNumberSelectItemAliasName))});
        } else if (subSelect instanceof ParenthesedSelect) {
            ParenthesedSelect subBody = (ParenthesedSelect) subSelect;
            subBody.getPlainSelect().addSelectItems(new SelectItem[]{new SelectItem(new Column("rownum as " + this.rowNumberSelectItemAliasName))});
        }
    }

    @Override
    protected void addTotalCountSelectItem(PlainSelect body) {
        // Same placement for the COUNT(*) OVER () total column, which is computed over the inner
        // rows before the outer page filter applies.
        FromItem subSelect = body.getFromItem();
        if (subSelect instanceof PlainSelect) {
            PlainSelect subBody = (PlainSelect) subSelect;
            subBody.getSelectItems().add(new SelectItem(new Column("COUNT(*) OVER () as " + countSelectItemAliasName)));
        } else if (subSelect instanceof ParenthesedSelect) {
            ParenthesedSelect subBody = (ParenthesedSelect) subSelect;
            subBody.getPlainSelect().getSelectItems().add(new SelectItem(new Column("COUNT(*) OVER () as " + countSelectItemAliasName)));
        }
    }

    @Override
    protected void applyPaginationScope(PlainSelect body) {
        try {
            // Offset 0 and limit 10 bind 0 and 10, giving row numbers 1 to 10; setWhere replaces
            // any WHERE already on the body.
            Expression where = CCJSqlParserUtil.parseCondExpression(this.rowNumberSelectItemAliasName + " > ? and "
                    + this.rowNumberSelectItemAliasName + " <= ?");
            setPageParameter("__offset", this.pageBounds.getOffset(), Integer.class);
            setPageParameter("__offsetEnd", this.pageBounds.getOffset() + this.pageBounds.getLimit(), Integer.class);
            body.setWhere(where);
        } catch (JSQLParserException e) {
            // On a parse failure nothing is bound and the body keeps its WHERE.
            log.error(e.getMessage(), e);
        }
    }
}
