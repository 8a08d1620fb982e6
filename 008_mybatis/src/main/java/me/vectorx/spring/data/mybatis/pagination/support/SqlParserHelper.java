/*
 * Qualifies a JSqlParser column with a given table prefix, first dropping any qualifier already
 * embedded in the column name.
 */
package me.vectorx.spring.data.mybatis.pagination.support;

import lombok.experimental.UtilityClass;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;

import org.apache.commons.lang3.StringUtils;

@UtilityClass
public final class SqlParserHelper {
    public static Column replaceColumnName(Column column, String prefixName) {
        // Columns whose text starts with a parenthesis, such as subexpressions, are returned
        // without any change.
        if (StringUtils.startsWith(column.toString(), "(")) {
            return column;
        }

        String columnName = column.getColumnName();
        // Only the text after the first dot is kept, so "t.id" becomes "id". A dot at index 0 is
        // left in place because the test needs a positive index.
        if (columnName.indexOf(".") > 0) {
            columnName = columnName.substring(columnName.indexOf(".") + 1);
        }

        // The passed column is changed in place and also returned. With prefix "p", "t.id" renders
        // as "p.id".
        column.setColumnName(columnName);
        column.setTable(new Table(prefixName));

        return column;
    }
}
