package me.vectorx.spring.mvc.tobe.xapi.data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Converts the values a dataset hands out. The row is -1 for a constant column.
 */
public interface DataSetDataConverter {

    String toString(DataSet ds, int row, int column, Object value, int dataType);

    int toInt(DataSet ds, int row, int column, Object value);

    boolean toBoolean(DataSet ds, int row, int column, Object value);

    long toLong(DataSet ds, int row, int column, Object value);

    float toFloat(DataSet ds, int row, int column, Object value);

    double toDouble(DataSet ds, int row, int column, Object value);

    BigDecimal toBigDecimal(DataSet ds, int row, int column, Object value);

    Date toDateTime(DataSet ds, int row, int column, Object value);

    byte[] toBlob(DataSet ds, int row, int column, Object value);

}
