package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.util.TypeConverter;

/**
 * Every method forwards to the static TypeConverter, so conversion rules, null handling and
 * failures are those of TypeConverter. The class has no fields and holds no state of its own.
 */
public class DefaultJavaTypeDataConverter implements JavaTypeDataConverter {

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toString(java.lang.Object)
     */
    @Override
    public String toString(Object obj) {
        return TypeConverter.toString(obj);
    }

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toString(java.lang.Object, java.lang.String)
     */
    @Override
    public String toString(Object obj, String fmt) {
        // Always passes 0 as the middle argument. Only the format comes from the caller.
        return TypeConverter.toString(obj, 0, fmt);
    }

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toInt(java.lang.Object)
     */
    @Override
    public int toInt(Object obj) {
        return TypeConverter.toInt(obj);
    }

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toBoolean(java.lang.Object)
     */
    @Override
    public boolean toBoolean(Object obj) {
        return TypeConverter.toBoolean(obj);
    }

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toLong(java.lang.Object)
     */
    @Override
    public long toLong(Object obj) {
        return TypeConverter.toLong(obj);
    }

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toFloat(java.lang.Object)
     */
    @Override
    public float toFloat(Object obj) {
        return TypeConverter.toFloat(obj);
    }

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toDouble(java.lang.Object)
     */
    @Override
    public double toDouble(Object obj) {
        return TypeConverter.toDouble(obj);
    }

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toBigDecimal(java.lang.Object)
     */
    @Override
    public BigDecimal toBigDecimal(Object obj) {
        return TypeConverter.toBigDecimal(obj);
    }

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toDateTime(java.lang.Object)
     */
    @Override
    public Date toDateTime(Object obj) {
        return TypeConverter.toDateTime(obj);
    }

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toBlob(java.lang.Object)
     */
    @Override
    public byte[] toBlob(Object obj) {
        return TypeConverter.toBlob(obj);
    }

    /**
     * @see me.vectorx.spring.mvc.tobe.xapi.tx.JavaTypeDataConverter#toBlob(java.lang.Object, java.lang.String)
     */
    @Override
    public byte[] toBlob(Object obj, String fmt) {
        // The format is forwarded unchanged. Its meaning is defined by TypeConverter.toBlob.
        return TypeConverter.toBlob(obj, fmt);
    }

}
