/*
 * Converts a primitive int into the other DataTypes kinds, with convert(value, type) dispatching
 * to one toXxx method per kind and boxing primitive results. There is no toInt, because the INT
 * target returns the boxed value itself. Long, float and double targets widen, and the date, time,
 * date-time and blob targets ignore the value and return fixed defaults.
 */
package me.vectorx.spring.mvc.tobe.xapi.data.util;

import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;

class IntegerTypeConverter
{
    public Object toObject(int value)
    {
        return new Integer(value);
    }

    public String toString(int value)
    {
        return String.valueOf(value);
    }

    public boolean toBoolean(int value)
    {
        // Any non-zero value is true, so 1 and -5 both give true and only 0 gives false.
        return (value != 0);
    }

    public long toLong(int value)
    {
        return value;
    }

    public float toFloat(int value)
    {
        // Widening to float can round above 2^24: 16777217 becomes 16777216.0f.
        return value;
    }

    public double toDouble(int value)
    {
        return value;
    }

    public BigDecimal toBigDecimal(int value)
    {
        // Built from the decimal string, so the scale is 0; for example, 42 becomes BigDecimal 42.
        return new BigDecimal(String.valueOf(value));
    }

    public Date toDate(int value)
    {
        return DataTypes.DEFAULT_VALUE_DATE;
    }

    public Date toTime(int value)
    {
        return DataTypes.DEFAULT_VALUE_TIME;
    }

    public Date toDateTime(int value)
    {
        return DataTypes.DEFAULT_VALUE_DATE_TIME;
    }

    public byte[] toBlob(int value)
    {
        return DataTypes.DEFAULT_VALUE_BLOB;
    }

    public Object convert(int value, int type)
    {
        switch (type)
        {
            case DataTypes.STRING:
                return toString(value);
            case DataTypes.INT:
                return toObject(value);
            case DataTypes.BOOLEAN:
                return toBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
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
            default:
                return toObject(value);
        }
    }

}
