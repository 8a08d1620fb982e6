/*
 * Converts a primitive double into the other DataTypes kinds, with convert(value, type)
 * dispatching to one toXxx method per kind and boxing primitive results. Numeric targets use Java
 * narrowing casts, BigDecimal goes through the decimal string form, and the boolean, date, time,
 * date-time and blob targets ignore the value and return fixed results.
 */
package me.vectorx.spring.mvc.tobe.xapi.data.util;

import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;

class DoubleTypeConverter
{

    public Object toObject(double value)
    {
        return new Double(value);
    }

    public String toString(double value)
    {
        return String.valueOf(value);
    }

    /**
     * Truncates toward zero: 3.9 gives 3 and -3.9 gives -3; NaN gives 0, and out-of-range values
     * clamp to Integer.MIN_VALUE or MAX_VALUE.
     */
    public int toInt(double value)
    {
        return (int)value;
    }

    public boolean toBoolean(double value)
    {
        return false;
    }

    public long toLong(double value)
    {
        return (long)value;
    }

    public float toFloat(double value)
    {
        return (float)value;
    }

    public BigDecimal toBigDecimal(double value)
    {
        // String.valueOf gives the shortest decimal form, so 0.1 becomes BigDecimal 0.1, not the
        // long binary expansion that new BigDecimal(0.1) would hold.
        return new BigDecimal(String.valueOf(value));
    }

    public Date toDate(double value)
    {
        return DataTypes.DEFAULT_VALUE_DATE;
    }

    public Date toTime(double value)
    {
        return DataTypes.DEFAULT_VALUE_TIME;
    }

    public Date toDateTime(double value)
    {
        return DataTypes.DEFAULT_VALUE_DATE_TIME;
    }

    public byte[] toBlob(double value)
    {
        return DataTypes.DEFAULT_VALUE_BLOB;
    }

    public Object convert(double value, int type)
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
                return new Float(toFloat(value));
            case DataTypes.DOUBLE:
                return toObject(value);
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
