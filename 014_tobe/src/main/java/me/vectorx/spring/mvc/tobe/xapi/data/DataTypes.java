package me.vectorx.spring.mvc.tobe.xapi.data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Java data type codes of columns and variables, and the values the converters give when a value
 * cannot be converted.
 */
public class DataTypes {

    public static final int STRING = 2;
    public static final int INT = 3;
    public static final int BOOLEAN = 4;
    public static final int LONG = 5;
    public static final int FLOAT = 6;
    public static final int DOUBLE = 7;
    public static final int BIG_DECIMAL = 8;
    public static final int DATE = 9;
    public static final int TIME = 10;
    public static final int DATE_TIME = 11;
    public static final int BLOB = 12;

    public static final String DEFAULT_VALUE_STRING = null;
    public static final BigDecimal DEFAULT_VALUE_BIG_DECIMAL = null;
    public static final Date DEFAULT_VALUE_DATE = null;
    public static final Date DEFAULT_VALUE_TIME = null;
    public static final Date DEFAULT_VALUE_DATE_TIME = null;
    public static final byte[] DEFAULT_VALUE_BLOB = null;

    private DataTypes() {
    }

    public static int getDefaultSize(int dataType) {
        switch (dataType) {
            case INT:
            case FLOAT:
                return 4;
            case BOOLEAN:
                return 1;
            case LONG:
            case DOUBLE:
            case DATE:
                return 8;
            case BIG_DECIMAL:
                return 16;
            case TIME:
                return 6;
            case DATE_TIME:
                return 17;
            case BLOB:
                return 0;
            default:
                return 32;
        }
    }

    /**
     * The type code of a value's class. Null and unknown classes are strings.
     */
    public static int findType(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return INT;
        } else if (value instanceof Boolean) {
            return BOOLEAN;
        } else if (value instanceof Long) {
            return LONG;
        } else if (value instanceof Float) {
            return FLOAT;
        } else if (value instanceof Double) {
            return DOUBLE;
        } else if (value instanceof BigDecimal) {
            return BIG_DECIMAL;
        } else if (value instanceof Date) {
            return DATE_TIME;
        } else if (value instanceof byte[]) {
            return BLOB;
        }
        return STRING;
    }
}
