/*
 * Sets up MyBatis vendor-based database id resolution with a fixed table from database product
 * names to short ids. Mapper statements can then select their variant by databaseId.
 */
package me.vectorx.spring.data.mybatis.provider;

import java.util.Properties;

import org.apache.ibatis.mapping.VendorDatabaseIdProvider;

public class VxMybatisVendorDatabaseIdProvider extends VendorDatabaseIdProvider {
    public static final String VENDOR_POSTGRE_SQL_VALUE = "postgresql";
    public static final String VENDOR_SQL_SERVER = "sqlserver";
    public static final String VENDOR_ORACLE_SERVER = "oracle";
    public static final String VENDOR_H2_SERVER = "h2";
    public static final String VENDOR_MYSQL_SERVER = "mysql";
    public static final String VENDOR_MARIADB_SERVER = "mariaDB";

    public VxMybatisVendorDatabaseIdProvider() {
        Properties vendorProperties = new Properties();
        vendorProperties.setProperty("PostgreSQL", VENDOR_POSTGRE_SQL_VALUE);
        vendorProperties.setProperty("SQL Server", VENDOR_SQL_SERVER);
        vendorProperties.setProperty("Oracle", VENDOR_ORACLE_SERVER);
        // Tibero is mapped to the same id as Oracle, so statements written for oracle also serve
        // Tibero.
        vendorProperties.setProperty("Tibero", VENDOR_ORACLE_SERVER);
        vendorProperties.setProperty("H2", VENDOR_H2_SERVER);
        vendorProperties.setProperty("MySQL", VENDOR_MYSQL_SERVER);
        vendorProperties.setProperty("MariaDB", VENDOR_MARIADB_SERVER);

        // The keys are matched against the product name the JDBC driver reports. The value of the
        // matching key becomes the databaseId.
        setProperties(vendorProperties);
    }
}
