/*
 * Identifies the database vendor of a data source by matching its product name against each
 * constant's marker text.
 */
package me.vectorx.spring.data.utils;

import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;

public enum VxJdbcVendorType {
    SQL_SERVER("SQL SERVER"),
    ORACLE("ORACLE"),
    H2("H2"),
    MYSQL("MYSQL"),
    MARIA("MARIADB"),
    POSTGRE("POSTGRESQL");

    /**
     * Text searched for, ignoring case, inside the database product name.
     */
    private String containsString;

    private VxJdbcVendorType(String containString) {
        this.containsString = containString;
    }

    /**
     * Constants are tried in declaration order and the first match wins. For example, "Microsoft
     * SQL Server" contains "SQL SERVER", so the result is SQL_SERVER. The product name is read
     * once per constant tested, and a metadata failure counts as no match. Any other failure, or
     * no match at all, returns null.
     */
    public static VxJdbcVendorType of(DataSource dataSource, String dataSourceName) {
        try {
            return VxSqlHelper.executeWithDataSourceName(dataSourceName, new Callable<VxJdbcVendorType>() {
                @Override
                public VxJdbcVendorType call() throws Exception {
                    return Stream.of(VxJdbcVendorType.values()).filter(type -> {
                        try {
                            String vendorName = (String) JdbcUtils.extractDatabaseMetaData(dataSource, "getDatabaseProductName");
                            return StringUtils.containsIgnoreCase(vendorName, type.containsString);
                        } catch (MetaDataAccessException e) {
                            return false;
                        }
                    }).findFirst().orElse(null);
                }
            });
        } catch (Exception e) {
            return null;
        }
    }

    public static VxJdbcVendorType from(DataSource dataSource) {
        // A null name keeps the current routing, because VxSqlHelper falls back to the data source
        // name already set.
        return of(dataSource, null);
    }
}
