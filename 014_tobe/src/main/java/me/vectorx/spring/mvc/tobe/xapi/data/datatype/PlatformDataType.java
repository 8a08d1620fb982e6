package me.vectorx.spring.mvc.tobe.xapi.data.datatype;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;

/**
 * The column and variable types the client knows, each with the Java type code its values are
 * read into.
 */
public enum PlatformDataType implements DataType {

    STRING(DataTypes.STRING),
    INT(DataTypes.INT),
    FLOAT(DataTypes.DOUBLE),
    BIGDECIMAL(DataTypes.BIG_DECIMAL),
    DATE(DataTypes.DATE),
    TIME(DataTypes.TIME),
    DATETIME(DataTypes.DATE_TIME),
    BLOB(DataTypes.BLOB);

    private final int type;

    PlatformDataType(int type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return name();
    }

    public static int getType(DataType dataType) {
        return ((PlatformDataType) dataType).type;
    }

    public static int getDefaultSize(DataType dataType) {
        return DataTypes.getDefaultSize(getType(dataType));
    }
}
