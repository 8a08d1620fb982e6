/*
 * Translates database type names into java.sql.Types codes, with one table for general vendors and
 * one for Oracle, and delegates vendor detection to VxJdbcVendorType.
 */
package me.vectorx.spring.data.utils;

import java.sql.Types;

import javax.sql.DataSource;

import lombok.experimental.UtilityClass;

@UtilityClass
public class VxJdbcUtils {

    /**
     * Matching ignores case, and a null name throws. For example, "nText" becomes "NTEXT" and maps
     * to LONGNVARCHAR.
     */
    public static int getSqlType(String type) {
        switch (type.toUpperCase()) {
            case "VARCHAR":
                return Types.VARCHAR;
            case "NVARCHAR":
                return Types.NVARCHAR;
            // Large text types all map to LONGNVARCHAR.
            case "TEXT":
            case "NTEXT":
            case "XML":
                return Types.LONGNVARCHAR;
            case "VARBINARY":
            // Spatial types are passed as raw bytes through VARBINARY.
            case "GEOMETRY":
            case "GEOGRAPHY":
                return Types.VARBINARY;
            case "CHAR":
                return Types.CHAR;
            case "NCHAR":
                return Types.NCHAR;
            case "CURSOR":
            case "REFCURSOR":
                return Types.REF_CURSOR;
            case "INT":
            case "INTEGER":
                return Types.INTEGER;
            case "BIGINT":
                return Types.BIGINT;
            case "TINYINT":
                return Types.TINYINT;
            case "NUMERIC":
                return Types.NUMERIC;
            case "FLOAT":
                return Types.FLOAT;
            case "DOUBLE":
                return Types.DOUBLE;
            case "SMALLINT":
                return Types.SMALLINT;
            // All date-time variants share TIMESTAMP, while DATE and TIME keep their own codes.
            case "SMALLDATETIME":
            case "DATETIME":
            case "DATETIME2":
            case "TIMESTAMP":
                return Types.TIMESTAMP;
            case "DATE":
                return Types.DATE;
            case "TIME":
                return Types.TIME;
            case "BIT":
                return Types.BIT;
            case "DECIMAL":
            // Currency types map to DECIMAL.
            case "MONEY":
            case "SMALLMONEY":
                return Types.DECIMAL;
            case "BINARY":
                return Types.BINARY;
            // Any unrecognized name, such as "UUID", falls back to JAVA_OBJECT.
            default:
                return Types.JAVA_OBJECT;
        }
    }

    /**
     * Uses the same case-insensitive lookup for Oracle names. Unmatched names, such as "RAW",
     * leave the switch and return JAVA_OBJECT.
     */
    public static int getOracleType(String type) {
        switch (type.toUpperCase()) {
            // Only the underscore spelling uses the standard JDBC REF_CURSOR code; the spaced
            // spelling and plain CURSOR take the Oracle driver's code below.
            case "REF_CURSOR":
                return Types.REF_CURSOR;
            case "REF CURSOR":
            case "CURSOR":
                // OracleTypes.CURSOR
                return -10;
            case "VARCHAR":
            case "VARCHAR2":
                return Types.VARCHAR;
            case "CHAR":
                return Types.CHAR;
            case "DATE":
                return Types.DATE;
            case "FLOAT":
                return Types.FLOAT;
            // NUMBER covers Oracle's integer and decimal columns alike, so it maps to NUMERIC.
            case "NUMBER":
                return Types.NUMERIC;
            case "CLOB":
                return Types.CLOB;
            case "BLOB":
                return Types.BLOB;
            case "TIMESTAMP":
                return Types.TIMESTAMP;
        }

        return Types.JAVA_OBJECT;
    }

    public static VxJdbcVendorType getVendorType(DataSource dataSource, String dataSourceName) {
        // Detection runs under the named data source; see VxJdbcVendorType.of.
        return VxJdbcVendorType.of(dataSource, dataSourceName);
    }
}
