package me.vectorx.spring.mvc.tobe.xapi.data.util;

import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;

/**
 * Converts a value of any supported class to a type code by handing it to the converter of its
 * class. The converters are created per call, because they keep a formatter whose format is set
 * before each use. Null converts to null, and to zero or false for the primitive results.
 */
public class TypeConverter {

    private TypeConverter() {
    }

    public static Object convert(Object value, int type) {
        return convert(value, type, null);
    }

    /**
     * The charset applies only between strings and blobs. A class without a converter of its own
     * is converted from its toString().
     */
    public static Object convert(Object value, int type, String charset) {
        if (value == null) {
            return null;
        } else if (value instanceof String) {
            return new StringTypeConverter().convert((String) value, type, charset);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return new IntegerTypeConverter().convert(((Number) value).intValue(), type);
        } else if (value instanceof Long) {
            return new LongTypeConverter().convert((Long) value, type);
        } else if (value instanceof Float) {
            return new FloatTypeConverter().convert((Float) value, type);
        } else if (value instanceof Double) {
            return new DoubleTypeConverter().convert((Double) value, type);
        } else if (value instanceof BigDecimal) {
            return new BigDecimalTypeConverter().convert((BigDecimal) value, type);
        } else if (value instanceof Boolean) {
            return new BooleanTypeConverter().convert((Boolean) value, type);
        } else if (value instanceof Date) {
            return new DateTypeConverter().convert((Date) value, type);
        } else if (value instanceof byte[]) {
            return new BlobTypeConverter().convert((byte[]) value, type, charset);
        }
        return new StringTypeConverter().convert(value.toString(), type, charset);
    }

    public static String toString(Object value) {
        return (String) convert(value, DataTypes.STRING);
    }

    /**
     * Dates are written in the format of the given type (DATE, TIME or else DATE_TIME), blobs are
     * decoded with fmt as the charset.
     */
    public static String toString(Object value, int type, String fmt) {
        if (value instanceof Date) {
            return new DateTypeConverter().toString((Date) value, type);
        } else if (value instanceof byte[]) {
            return new BlobTypeConverter().toString((byte[]) value, fmt);
        }
        return toString(value);
    }

    public static int toInt(Object value) {
        Object result = convert(value, DataTypes.INT);
        return result == null ? 0 : (Integer) result;
    }

    public static boolean toBoolean(Object value) {
        return Boolean.TRUE.equals(convert(value, DataTypes.BOOLEAN));
    }

    public static long toLong(Object value) {
        Object result = convert(value, DataTypes.LONG);
        return result == null ? 0L : (Long) result;
    }

    public static float toFloat(Object value) {
        Object result = convert(value, DataTypes.FLOAT);
        return result == null ? 0.0F : (Float) result;
    }

    public static double toDouble(Object value) {
        Object result = convert(value, DataTypes.DOUBLE);
        return result == null ? 0.0D : (Double) result;
    }

    public static BigDecimal toBigDecimal(Object value) {
        return (BigDecimal) convert(value, DataTypes.BIG_DECIMAL);
    }

    public static Date toDateTime(Object value) {
        return (Date) convert(value, DataTypes.DATE_TIME);
    }

    public static byte[] toBlob(Object value) {
        return toBlob(value, null);
    }

    public static byte[] toBlob(Object value, String charset) {
        return (byte[]) convert(value, DataTypes.BLOB, charset);
    }
}
