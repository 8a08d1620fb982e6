/*
 * Maps a primitive boolean onto a target type chosen by a DataTypes code. convert dispatches to
 * one method per type. Only the object and string forms reflect the value: numeric forms give
 * zero, and the date, time, decimal and blob forms give the DataTypes defaults whatever the input.
 */
package me.vectorx.spring.mvc.tobe.xapi.data.util;

import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;

/**
 * <p/>
 * Convert boolean to String, int, etc.
 */
public class BooleanTypeConverter {

    public Object toObject(boolean value) {
        // Uses the cached Boolean constants, so no new wrapper is made.
        return (value? Boolean.TRUE: Boolean.FALSE);
    }

    public String toString(boolean value) {
        // Yields "true" or "false".
        return String.valueOf(value);
    }

    public int toInt(boolean value) {
        return 0;
    }

    public long toLong(boolean value) {
        return 0L;
    }

    public float toFloat(boolean value) {
        return 0.0F;
    }

    public double toDouble(boolean value) {
        return 0.0D;
    }

    public BigDecimal toBigDecimal(boolean value) {
        return DataTypes.DEFAULT_VALUE_BIG_DECIMAL;
    }
    
    public Date toDate(boolean value) {
        return DataTypes.DEFAULT_VALUE_DATE;
    }

    public Date toTime(boolean value) {
        return DataTypes.DEFAULT_VALUE_TIME;
    }

    public Date toDateTime(boolean value) {
        return DataTypes.DEFAULT_VALUE_DATE_TIME;
    }

    public byte[] toBlob(boolean value) {
        return DataTypes.DEFAULT_VALUE_BLOB;
    }

    /**
     * Generic purpose converting method.
     *
     * @param value: value to convert
     * @param type: which type will be converted to
     * @return Object
     */
    public Object convert(boolean value, int type) {
        switch (type) {
            case DataTypes.STRING:
                 return toString(value);
            case DataTypes.INT:
                return new Integer(toInt(value));
            case DataTypes.BOOLEAN:
                 return toObject(value);
            case DataTypes.LONG:
                return new Long(toLong(value));
            case DataTypes.FLOAT:
                return new Float(toFloat(value));
            case DataTypes.DOUBLE:
                return new Double(toDouble(value));
            case DataTypes.BIG_DECIMAL:
                return toBigDecimal(value);
            case DataTypes.DATE:
                return toDate(value);
            case DataTypes.TIME:
                return toTime(value);
            case DataTypes.DATE_TIME:
                return toDateTime(value);
            case DataTypes.BLOB:
                return toBlob(value);
        }
        // An unmatched type code returns the Boolean wrapper, the same result as BOOLEAN.
        return toObject(value);
    }

}
