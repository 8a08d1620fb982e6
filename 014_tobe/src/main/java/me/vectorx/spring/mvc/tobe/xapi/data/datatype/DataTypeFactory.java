package me.vectorx.spring.mvc.tobe.xapi.data.datatype;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;

/**
 * Maps Java type codes and type names to the platform types. Booleans go as strings ("true",
 * "false"), longs as decimals and floats as the platform's float.
 */
public class DataTypeFactory {

    private DataTypeFactory() {
    }

    public static DataType getPlatformDataType(int type) {
        switch (type) {
            case DataTypes.INT:
                return PlatformDataType.INT;
            case DataTypes.LONG:
            case DataTypes.BIG_DECIMAL:
                return PlatformDataType.BIGDECIMAL;
            case DataTypes.FLOAT:
            case DataTypes.DOUBLE:
                return PlatformDataType.FLOAT;
            case DataTypes.DATE:
                return PlatformDataType.DATE;
            case DataTypes.TIME:
                return PlatformDataType.TIME;
            case DataTypes.DATE_TIME:
                return PlatformDataType.DATETIME;
            case DataTypes.BLOB:
                return PlatformDataType.BLOB;
            default:
                return PlatformDataType.STRING;
        }
    }

    /**
     * Case is ignored, DECIMAL is read as BIGDECIMAL, and an unknown or empty name as STRING.
     */
    public static DataType getPlatformDataType(String name) {
        String upperName = name == null ? "" : name.trim().toUpperCase();
        if ("DECIMAL".equals(upperName)) {
            return PlatformDataType.BIGDECIMAL;
        }
        for (PlatformDataType dataType : PlatformDataType.values()) {
            if (dataType.name().equals(upperName)) {
                return dataType;
            }
        }
        return PlatformDataType.STRING;
    }
}
