package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Converts values to the Java types of platform data.
 */
public interface JavaTypeDataConverter {

    public String toString(Object obj);

    public String toString(Object obj, String fmt);

    public int toInt(Object obj);

    public boolean toBoolean(Object obj);

    public long toLong(Object obj);

    public float toFloat(Object obj);

    public double toDouble(Object obj);

    public BigDecimal toBigDecimal(Object obj);

    public Date toDateTime(Object obj);

    public byte[] toBlob(Object obj);

    public byte[] toBlob(Object obj, String fmt);

}
