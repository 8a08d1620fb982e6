package me.vectorx.spring.mvc.tobe.xapi.data;

import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.datatype.DataType;
import me.vectorx.spring.mvc.tobe.xapi.data.datatype.PlatformDataType;

/**
 * The column definition class by constant type.
 * <p>
 * You can define and use a constant value of the column.
 * </p>
 */
public class ConstantColumnHeader extends ColumnHeader {

    private static final long serialVersionUID = 3342450531147553941L;

    /**
     * Default ConstantColumnHeader Constructor.
     *
     * @param name
     *            column name (required)
     * @see DataTypes#getDefaultSize(int)
     */
    public ConstantColumnHeader(String name) {
        // 2 : string data type
        this(name, 2, 32);
    }

    /**
     * ConstantColumnHeader Constructor.
     *
     * @param name
     *            column name (required)
     * @param dataType
     *            column data type
     * @see DataTypes
     */
    public ConstantColumnHeader(String name, int dataType) {
        this(name, dataType, DataTypes.getDefaultSize(dataType));
    }

    /**
     * ConstantColumnHeader Constructor.
     *
     * @param name
     *            column name (required)
     * @param dataType
     *            column data type
     * @param dataSize
     *            data size
     * @see DataTypes
     */
    public ConstantColumnHeader(String name, int dataType, int dataSize) {
        super(name, dataType, dataSize, null);
    }

    /**
     * ConstantColumnHeader Constructor.
     *
     * @param name
     *            column name (required)
     * @param dataType
     *            column data type
     * @see PlatformDataType#getDefaultSize(DataType)
     */
    public ConstantColumnHeader(String name, DataType dataType) {
        this(name, dataType, PlatformDataType.getDefaultSize(dataType));
    }

    /**
     * ConstantColumnHeader Constructor.
     *
     * @param name
     *            column name (required)
     * @param dataType
     *            column data type
     * @param dataSize
     *            data size
     */
    public ConstantColumnHeader(String name, DataType dataType, int dataSize) {
        super(name, dataType, dataSize, null);
    }

    /**
     * ConstantColumnHeader Constructor.
     * <p>
     * The data type and size are configured automatically according to the value you input.
     * </p>
     *
     * @param name
     *            column name (required)
     * @param value
     *            constant column value<br>
     *            <CODE>null</CODE> allowed.
     */
    public ConstantColumnHeader(String name, Object value) {
        this(name, value, DataTypes.findType(value));
    }

    /**
     * ConstantColumnHeader Constructor.
     *
     * @param name
     *            column name (required)
     * @param value
     *            constant column value<br>
     *            <CODE>null</CODE> allowed.
     * @param dataType
     *            column data type
     * @see DataTypes
     */
    public ConstantColumnHeader(String name, Object value, int dataType) {
        this(name, value, dataType, DataTypes.getDefaultSize(dataType));
    }

    /**
     * ConstantColumnHeader Constructor.
     *
     * @param name
     *            column name (required)
     * @param value
     *            constant column value<br>
     *            <CODE>null</CODE> allowed.
     * @param dataType
     *            column data type
     * @param dataSize
     *            data size
     * @see DataTypes
     */
    public ConstantColumnHeader(String name, Object value, int dataType, int dataSize) {
        super(name, dataType, dataSize, value);
    }

    /**
     * ConstantColumnHeader Constructor.
     *
     * @param name
     *            column name (required)
     * @param value
     *            constant column value<br>
     *            <CODE>null</CODE> allowed.
     * @param dataType
     *            column data type
     * @see PlatformDataType#getDefaultSize(DataType)
     */
    public ConstantColumnHeader(String name, Object value, DataType dataType) {
        this(name, value, dataType, PlatformDataType.getDefaultSize(dataType));
    }

    /**
     * ConstantColumnHeader Constructor.
     *
     * @param name
     *            column name (required)
     * @param value
     *            constant column value<br>
     *            <CODE>null</CODE> allowed.
     * @param dataType
     *            column data type
     * @param dataSize
     *            data size
     */
    public ConstantColumnHeader(String name, Object value, DataType dataType, int dataSize) {
        super(name, dataType, dataSize, value);
    }

    /**
     * Retrieves the value of this constant column.
     * <p>
     * The data type retrieved is an Object type, use the specific methods to retrieve the primitive data type.
     * </p>
     *
     * @return The column value
     * @see #getStringValue(me.vectorx.spring.mvc.tobe.xapi.data.DataSet)
     */
    public Object getValue() {
        return super.getValue();
    }

    /**
     * Sets the value of this constant column.
     *
     * @param value
     */
    public void setValue(Object value) {
        super.setValue(value);
    }

    /**
     * The value of the column that is converted to a String type
     *
     * @param parent
     *            DataSet container of column
     * @return The string converted string of column value.
     */
    public String getStringValue(DataSet parent) {
        DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
        int row = -1;
        int column = findColumnIndex(parent);

        return dataConverter.toString(parent, row, column, getValue(), getDataType());
    }

    /**
     * The value of the column that is converted to a Integer type
     *
     * @param parent
     *            DataSet container of column
     * @return The int converted int of column value.
     */
    public int getIntValue(DataSet parent) {
        DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
        int row = -1;
        int column = findColumnIndex(parent);

        return dataConverter.toInt(parent, row, column, getValue());
    }

    /**
     * The value of the column that is converted to a Boolean type
     *
     * @param parent
     *            DataSet container of column
     * @return The boolean converted boolean of column value.
     */
    public boolean getBooleanValue(DataSet parent) {
        DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
        int row = -1;
        int column = findColumnIndex(parent);

        return dataConverter.toBoolean(parent, row, column, getValue());
    }

    /**
     * The value of the column that is converted to a Long type
     *
     * @param parent
     *            DataSet container of column
     * @return The long converted long of column value.
     */
    public long getLongValue(DataSet parent) {
        DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
        int row = -1;
        int column = findColumnIndex(parent);

        return dataConverter.toLong(parent, row, column, getValue());
    }

    /**
     * The value of the column that is converted to a Float type
     *
     * @param parent
     *            DataSet container of column
     * @return The Float converted float of column value.
     */
    public float getFloatValue(DataSet parent) {
        DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
        int row = -1;
        int column = findColumnIndex(parent);

        return dataConverter.toFloat(parent, row, column, getValue());
    }

    /**
     * The value of the column that is converted to a Double type
     *
     * @param parent
     *            DataSet container of column
     * @return The Double converted double of column value.
     */
    public double getDoubleValue(DataSet parent) {
        DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
        int row = -1;
        int column = findColumnIndex(parent);

        return dataConverter.toDouble(parent, row, column, getValue());
    }

    /**
     * The value of the column that is converted to a BigDecimal type
     *
     * @param parent
     *            DataSet container of column
     * @return BigDecimal value of column.
     * @see #getDecimalValue(me.vectorx.spring.mvc.tobe.xapi.data.DataSet)
     */
    public BigDecimal getBigDecimalValue(DataSet parent) {
        DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
        int row = -1;
        int column = findColumnIndex(parent);

        return dataConverter.toBigDecimal(parent, row, column, getValue());
    }

    /**
     * The value of the column that is converted to a BigDecimal type
     *
     * @param parent
     *            DataSet container of column
     * @return BigDecimal value of column.
     * @see #getBigDecimalValue(me.vectorx.spring.mvc.tobe.xapi.data.DataSet)
     */
    public BigDecimal getDecimalValue(DataSet parent) {
        return getBigDecimalValue(parent);
    }

    /**
     * The value of the column that is converted to a Date type
     *
     * @param parent
     *            DataSet container of column
     * @return java.util.Date value of column.
     */
    public Date getDateTimeValue(DataSet parent) {
        DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
        int row = -1;
        int column = findColumnIndex(parent);

        return dataConverter.toDateTime(parent, row, column, getValue());
    }

    /**
     * The value of the column that is converted to a byte[] type
     *
     * @param parent
     *            DataSet container of column
     * @return byte[] value of column.
     */
    public byte[] getBlobValue(DataSet parent) {
        DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
        int row = -1;
        int column = findColumnIndex(parent);

        return dataConverter.toBlob(parent, row, column, getValue());
    }

    private int findColumnIndex(DataSet parent) {
        if (parent == null) {
            return -1;
        }

        int count = parent.getColumnCount();
        for (int i = 0; i < count; i++) {
            if (parent.getColumn(i) == this) {
                return i;
            }
        }
        return -1;
    }

}
