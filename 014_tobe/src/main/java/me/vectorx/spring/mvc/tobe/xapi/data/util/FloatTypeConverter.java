/*
 * Converts a primitive float into the other DataTypes kinds, with convert(value, type) dispatching
 * to one toXxx method per kind and boxing primitive results. Numeric targets use Java casts,
 * BigDecimal goes through the decimal string form, and the boolean, date, time, date-time and blob
 * targets ignore the value.
 */
package me.vectorx.spring.mvc.tobe.xapi.data.util;

import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;

class FloatTypeConverter
{

    public Object toObject(float value)
    {
        return new Float(value);
    }

    public String toString(float value)
    {
        return String.valueOf(value);
    }

    public int toInt(float value)
    {
        // Truncates toward zero: 2.7f gives 2 and -2.7f gives -2; NaN gives 0 and out-of-range
        // values clamp.
        return (int)value;
    }

    public boolean toBoolean(float value)
    {
        return false;
    }

    public long toLong(float value)
    {
        return (long)value;
    }

    public double toDouble(float value)
    {
        // Widening is exact in binary but shows the float's error in decimal: 0.1f becomes
        // 0.10000000149011612.
        return value;
    }

    public BigDecimal toBigDecimal(float value)
    {
        // String.valueOf(0.1f) is "0.1", so the result is BigDecimal 0.1 rather than the widened
        // double's longer expansion.
        return new BigDecimal(String.valueOf(value));
    }

    public Date toDate(float value)
    {
        return DataTypes.DEFAULT_VALUE_DATE;
    }

    public Date toTime(float value)
    {
        return DataTypes.DEFAULT_VALUE_TIME;
    }

    public Date toDateTime(float value)
    {
        return DataTypes.DEFAULT_VALUE_DATE_TIME;
    }

    public byte[] toBlob(float value)
    {
        return DataTypes.DEFAULT_VALUE_BLOB;
    }

    public Object convert(float value, int type)
    {
        switch (type)
        {
            case DataTypes.STRING:
                return toString(value);
            case DataTypes.INT:
                return new Integer(toInt(value));
            case DataTypes.BOOLEAN:
                return toBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
            case DataTypes.LONG:
                return new Long(toLong(value));
            case DataTypes.FLOAT:
                return toObject(value);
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
            default:
                return toObject(value);
        }
    }

}
