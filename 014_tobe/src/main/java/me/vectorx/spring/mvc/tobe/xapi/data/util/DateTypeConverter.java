/*
 * Converts a java.util.Date into the other value kinds named in DataTypes. convert(value, type)
 * switches on the type code and delegates to one toXxx method per kind. The int, boolean, float,
 * double, BigDecimal and blob paths ignore the value and return fixed defaults. The string path
 * uses one shared DatetimeFormat whose format code is set just before each format call, and the
 * date and time paths do Calendar work in the default time zone.
 */
package me.vectorx.spring.mvc.tobe.xapi.data.util;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.utils.DatetimeFormat;

class DateTypeConverter
{
    /**
     * Written by toTime; month 0 is January because Calendar months are zero-based, so the date
     * part becomes 1 January 1970.
     */
    private static final int DEFAULT_YEAR = 1970;
    private static final int DEFAULT_MONTH = 0;
    private static final int DEFAULT_DATE = 1;

    private static final int DEFAULT_HOUR = 0;
    private static final int DEFAULT_MINUTE = 0;
    private static final int DEFAULT_SECOND = 0;
    private static final int DEFAULT_MILLISECOND = 0;

    /**
     * The format code is mutable state, so every branch of toString sets it before formatting and
     * no earlier code carries over.
     */
    private DatetimeFormat datetimeFormat = new DatetimeFormat();

    /**
     * Returns the date unchanged.
     */
    public Object toObject(Date value)
    {
        return value;
    }

    /**
     * Formats the date with the default date-time format.
     */
    public String toString(Date value)
    {
        return toString(value, DataTypes.DATE_TIME);
    }

    /**
     * DATE uses format code 2, TIME uses code 4, and every other type, DATE_TIME included, uses
     * code 0; a null date gives the default string rather than null.
     */
    public String toString(Date value, int type)
    {
        if (value == null)
        {
            return DataTypes.DEFAULT_VALUE_STRING;
        }

        if (type == DataTypes.DATE)
        {
            datetimeFormat.setFormat(2);
            return datetimeFormat.format(value);
        }
        if (type == DataTypes.TIME)
        {
            datetimeFormat.setFormat(4);
            return datetimeFormat.format(value);
        }
        datetimeFormat.setFormat(0);
        return datetimeFormat.format(value);
    }

    public int toInt(Date value)
    {
        return 0;
    }

    public boolean toBoolean(Date value)
    {
        return false;
    }

    public long toLong(Date value)
    {
        // Milliseconds since the epoch, so null maps to 0L, the same value as the epoch instant
        // itself.
        return value == null ? 0L : value.getTime();
    }

    public float toFloat(Date value)
    {
        return 0.0F;
    }

    public double toDouble(Date value)
    {
        return 0.0;
    }

    public BigDecimal toBigDecimal(Date value)
    {
        return DataTypes.DEFAULT_VALUE_BIG_DECIMAL;
    }

    public Date toDate(Date value)
    {
        if (value == null)
        {
            return null;
        }
        // Clears the time in the default time zone, so 15:42:10.500 on some day becomes local
        // 00:00:00.000 of that same day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(value);

        // ignore time part
        cal.set(Calendar.HOUR_OF_DAY, DEFAULT_HOUR);
        cal.set(Calendar.MINUTE, DEFAULT_MINUTE);
        cal.set(Calendar.SECOND, DEFAULT_SECOND);
        cal.set(Calendar.MILLISECOND, DEFAULT_MILLISECOND);

        return cal.getTime();
    }

    public Date toTime(Date value)
    {
        if (value == null)
        {
            return null;
        }
        // Keeps the local time of day on 1 January 1970, so 15:42:10.500 on any day stays
        // 15:42:10.500.
        Calendar cal = Calendar.getInstance();
        cal.setTime(value);

        // only preserve hours:minutes:second:millisecond, set year/month/date to default values
        cal.set(Calendar.YEAR, DEFAULT_YEAR);
        cal.set(Calendar.MONTH, DEFAULT_MONTH);
        cal.set(Calendar.DATE, DEFAULT_DATE);

        return cal.getTime();
    }

    public byte[] toBlob(Date value)
    {
        return DataTypes.DEFAULT_VALUE_BLOB;
    }

    /**
     * DATE_TIME and unknown codes both return the Date itself, and STRING uses code 0; primitive
     * results are boxed, with booleans mapped to the shared Boolean constants.
     */
    public Object convert(Date value, int type)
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
                return new Double(toDouble(value));
            case DataTypes.BIG_DECIMAL:
                return toBigDecimal(value);
            case DataTypes.DATE:
                return toDate(value);
            case DataTypes.TIME:
                return toTime(value);
            case DataTypes.DATE_TIME:
                return toObject(value);
            case DataTypes.BLOB:
                return toBlob(value);
            default:
                return toObject(value);
        }
    }

}
