/*
 * Turns a byte array into a target type named by a DataTypes code. convert dispatches on the code
 * and passes the optional charset only to the string path. Text decoding is the only conversion
 * that reads the bytes; numbers come back as zero or false, and the other types come back as
 * DataTypes defaults. The one-argument forms pass a null charset, which means the platform default
 * encoding.
 */
package me.vectorx.spring.mvc.tobe.xapi.data.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p/>
 * Convert byte[] object to other types.
 */
public class BlobTypeConverter {

    public Object toObject(byte[] value) {
        return value;
    }

    public String toString(byte[] value) {
        // A null charset selects platform default decoding in the overload below.
        return toString(value, null);
    }

    public String toString(byte[] value, String charset) {
        try {
            if (value == null) {
                // Null input returns here, before any decoding, so value is non-null inside the
                // catch block.
                return DataTypes.DEFAULT_VALUE_STRING;
            } else {
                if (charset == null) {
                    return new String(value);
                } else {
                    // An unknown charset name throws UnsupportedEncodingException, which is
                    // handled below.
                    return new String(value, charset);
                }
            }
        } catch (UnsupportedEncodingException ex) {
            // The logger is fetched only on this failure path, and the message is built only when
            // debug logging is enabled.
            Log log = LogFactory.getLog(BlobTypeConverter.class);
            if (log.isDebugEnabled()) {
                log.debug("Converting to type byte[] failed: " +
                        "value=" + new String(value) + ", charset=" + charset, ex);
            }
            // Falls back to the platform default charset instead of failing, so an unknown charset
            // name still yields text.
            return new String(value);
        }
    }

    public int toInt(byte[] value) {
        return 0;
    }

    public boolean toBoolean(byte[] value) {
        return false;
    }

    public long toLong(byte[] value) {
        return 0L;
    }

    public float toFloat(byte[] value) {
        return 0.0F;
    }

    public double toDouble(byte[] value) {
        return 0.0D;
    }

    /**
     * Returns the shared default regardless of the bytes.
     */
    public BigDecimal toBigDecimal(byte[] value) {
        return DataTypes.DEFAULT_VALUE_BIG_DECIMAL;
    }

    public Date toDate(byte[] value) {
        return DataTypes.DEFAULT_VALUE_DATE;
    }

    public Date toTime(byte[] value) {
        return DataTypes.DEFAULT_VALUE_TIME;
    }

    public Date toDateTime(byte[] value) {
        return DataTypes.DEFAULT_VALUE_DATE_TIME;
    }

    public Object convert(byte[] value, int type) {
        return convert(value, type, null);
    }
    public Object convert(byte[] value, int type, String charset) {
        switch (type) {
            case DataTypes.STRING:
                return toString(value, charset);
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
                return toBigDecimal(value);
            case DataTypes.DATE:
                return toDate(value);
            case DataTypes.TIME:
                return toTime(value);
            case DataTypes.DATE_TIME:
                return toDateTime(value);
            case DataTypes.BLOB:
                // BLOB and any unmatched code both return the same array reference.
                return toObject(value);
        }
        return toObject(value);
    }
}
