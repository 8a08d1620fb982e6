/*
 * Variant of the Oracle dialect that sets wrapping and moves the ORDER BY to the top; the count
 * column and the row-number range filter are inherited. It numbers rows with row_number() over the
 * configured order, or ORDER BY NULL when none is set. This happens in the text-built fallback for
 * SQL the parser rejects, and also when the row number belongs two parenthesised levels down.
 */
package me.vectorx.spring.data.mybatis.pagination.dialect.vendor;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxPaginationDialect;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.commons.lang3.StringUtils;

public class VxH2OracleModePaginationVendorDialect extends VxOraclePaginationVendorDialect {

    public static final String WRAPPING_ALIAS_NAME = "rows_";

    public VxH2OracleModePaginationVendorDialect(VxPaginationDialect dialect, PageBounds pageBounds) {
        super(dialect, pageBounds);
        this.requiredWrapping = true;
        this.moveOrderByClauseToTop = true;
    }

    @Override
    protected String getPageSqlWhenParseException(String sql, Exception e) {
        // SQL Parse 에러가 발생 한 경우, JSQL PARSER 로 처리 할 수 없는 SQL
        setPageParameter("__offset", this.pageBounds.getOffset(), Integer.class);
        setPageParameter("__offsetEnd", this.pageBounds.getOffset() + this.pageBounds.getLimit(), Integer.class);

        String orderby = "";

        // getOrderByString supplies the configured order. When it is empty the window falls back
        // to ORDER BY NULL, so the row order is not defined.
        String configOrderByString = getOrderByString();
        if (StringUtils.isNotEmpty(configOrderByString)) {
            orderby = "ORDER BY " + configOrderByString;
        }

        // Example: offset 20 and limit 10 bind 20 and 30, and '> ? and <= ?' keeps rows 21 to 30
        // of the numbered result.
        return new StringBuilder("SELECT * FROM ( \n").append(" SELECT TMP_PAGE.* ")
                .append(" ,COUNT(*) OVER () as " + countSelectItemAliasName)
                .append(" FROM ( \n")
                .append("\tSELECT TMP_IN_PAGE.*, row_number() over (" + (StringUtils.isNotEmpty(orderby) ? orderby : "ORDER BY NULL") + ") AS " + rowNumberSelectItemAliasName).append("\n")
                .append("     FROM ( \n")
                .append(sql)
                .append("\n ) TMP_IN_PAGE \n")
                .append("\n ) \n").append("TMP_PAGE ) \n")
                .append(" WHERE " + rowNumberSelectItemAliasName + " > ? and " + rowNumberSelectItemAliasName + " <= ? ").toString();
    }

    @Override
    protected void addRowNumberSelectItem(PlainSelect body) {
        String orderby = "";
        String configOrderByString = getOrderByString();

        if (StringUtils.isNotEmpty(configOrderByString)) {
            orderby = "ORDER BY " + configOrderByString;
        }

        FromItem subSelect = body.getFromItem();
        // A plain select directly in FROM gets a rownum column, as in the Oracle parent.
        if (subSelect instanceof PlainSelect) {
            PlainSelect subBody = (PlainSelect) subSelect;

            subBody.addSelectItems(new SelectItem[] {new SelectItem(new Column("rownum as " + rowNumberSelectItemAliasName))});
        } else if (subSelect instanceof ParenthesedSelect) {
            ParenthesedSelect subBody = (ParenthesedSelect) subSelect;
            subSelect = subBody.getPlainSelect().getFromItem();

            if (subSelect instanceof ParenthesedSelect) {
                subBody = (ParenthesedSelect) subSelect;

                subBody.getPlainSelect().addSelectItems(new SelectItem[] {
                        new SelectItem(new Column("row_number() over(" + (StringUtils.isNotEmpty(orderby) ? orderby : "ORDER BY NULL") + ") as "
                                + rowNumberSelectItemAliasName))});
            }

        }
    }
}
