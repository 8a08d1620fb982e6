/*
 * Turns one BigDecimal into whichever target type a DataTypes code names. convert picks a per-type
 * method by that code; each numeric method maps null to zero, and the date, time and blob methods
 * ignore the input and return the matching DataTypes default. Nothing is stored between calls, so
 * one instance can be reused.
 */
package me.vectorx.spring.mvc.tobe.xapi.data.util;

import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;

/**
 * <p/>
 * Convert {@link BigDecimal} object to String, int, etc.
 */
public class BigDecimalTypeConverter {

    /**
     * Returns the same reference, null included; convert uses it for BIG_DECIMAL and for any
     * unmatched type code.
     */
    public Object toObject(BigDecimal value) {
        return value;
    }

    public String toString(BigDecimal value) {
        // Null becomes the shared string default; otherwise BigDecimal.toString may use exponent
        // notation, e.g. new BigDecimal("1E+3") gives "1E+3".
        return (value == null)? DataTypes.DEFAULT_VALUE_STRING: value.toString();
    }

    public int toInt(BigDecimal value) {
        // intValue drops the fraction, so 12.7 gives 12; values past the int range keep only their
        // low 32 bits.
        return (value == null)? 0: value.intValue();
    }

    public boolean toBoolean(BigDecimal value) {
        // Returns false for every input, null included.
        return false;
    }

    public long toLong(BigDecimal value) {
        return (value == null)? 0L: value.longValue();
    }

    public float toFloat(BigDecimal value) {
        return (value == null)? 0.0F: value.floatValue();
    }

    public double toDouble(BigDecimal value) {
        return (value == null)? 0.0D: value.doubleValue();
    }

    public Date toDate(BigDecimal value) {
        return DataTypes.DEFAULT_VALUE_DATE;
    }

    public Date toTime(BigDecimal value) {
        return DataTypes.DEFAULT_VALUE_TIME;
    }

    public Date toDateTime(BigDecimal value) {
        return DataTypes.DEFAULT_VALUE_DATE_TIME;
    }

    public byte[] toBlob(BigDecimal value) {
        return DataTypes.DEFAULT_VALUE_BLOB;
    }

    /**
     * Generic purpose converting method.
     *
     * @param value: value to convert
     * @param type: which type will be converted to
     * @return Object
     */
    public Object convert(BigDecimal value, int type) {
        switch (type) {
            case DataTypes.STRING:
                return toString(value);
            case DataTypes.INT:
                return new Integer(toInt(value));
            case DataTypes.BOOLEAN:
                return (toBoolean(value)? Boolean.TRUE: Boolean.FALSE);
            case DataTypes.LONG:
                return new Long(toLong(value));
            case DataTypes.FLOAT:
                return new Float(toFloat(value));
            case DataTypes.DOUBLE:
                return new Double(toDouble(value));
            case DataTypes.BIG_DECIMAL:
                return toObject(value);
            case DataTypes.DATE:
                return toDate(value);
            case DataTypes.TIME:
                return toTime(value);
            case DataTypes.DATE_TIME:
                return toDateTime(value);
            case DataTypes.BLOB:
                return toBlob(value);
        }
        // Codes matched by no case fall through here and get the input back unchanged.
        return toObject(value);
    }

}
