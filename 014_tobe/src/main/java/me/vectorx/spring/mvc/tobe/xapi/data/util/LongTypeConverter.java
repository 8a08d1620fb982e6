/*
 * Converts a primitive long into the other DataTypes kinds, with convert(value, type) dispatching
 * to one toXxx method per kind and boxing primitive results. The date, time and date-time targets
 * read the value as milliseconds since the epoch. Date and time trimming is delegated to a
 * DateTypeConverter, and only the blob target returns a fixed default.
 */
package me.vectorx.spring.mvc.tobe.xapi.data.util;

import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;

class LongTypeConverter
{
    /**
     * Reused by toDate and toTime; it clears Calendar fields in the default time zone.
     */
    private DateTypeConverter dateConverter = new DateTypeConverter();

    public Object toObject(long value)
    {
        return new Long(value);
    }

    public String toString(long value)
    {
        return String.valueOf(value);
    }

    public int toInt(long value)
    {
        // Narrowing keeps only the low 32 bits: 4294967297L gives 1, and 2147483648L gives
        // -2147483648.
        return (int)value;
    }

    public boolean toBoolean(long value)
    {
        return (value != 0L);
    }

    public float toFloat(long value)
    {
        // Widening to float can lose precision for magnitudes above 2^24.
        return value;
    }

    public double toDouble(long value)
    {
        return value;
    }

    public BigDecimal toBigDecimal(long value)
    {
        return new BigDecimal(String.valueOf(value));
    }

    public Date toDate(long value)
    {
        // 0L is the epoch instant, and clearing its time in the default zone gives local midnight
        // of that day: 1 January 1970 east of UTC, 31 December 1969 west of it.
        return dateConverter.toDate(new Date(value));
    }

    public Date toTime(long value)
    {
        return dateConverter.toTime(new Date(value));
    }

    public Date toDateTime(long value)
    {
        return new Date(value);
    }

    public byte[] toBlob(long value)
    {
        return DataTypes.DEFAULT_VALUE_BLOB;
    }

    public Object convert(long value, int type)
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
                return toObject(value);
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
