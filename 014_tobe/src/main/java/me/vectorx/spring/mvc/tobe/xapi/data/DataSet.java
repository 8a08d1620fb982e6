package me.vectorx.spring.mvc.tobe.xapi.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.vectorx.spring.mvc.tobe.xapi.data.util.TypeConverter;

/**
 * A named table of columns and rows. Each row has a type: normal, inserted, updated or deleted,
 * and an updated row may keep its original values. Values are stored as given; the data converter
 * converts them when they are read as another type.
 */
public class DataSet {

    public static final int ROW_TYPE_NORMAL = 0;
    public static final int ROW_TYPE_INSERTED = 1;
    public static final int ROW_TYPE_UPDATED = 2;
    public static final int ROW_TYPE_DELETED = 3;

    private static final DataSetDataConverter DEFAULT_DATA_CONVERTER = new DefaultDataConverter();

    private final String name;
    private final List<ColumnHeader> columns = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();

    public DataSet(String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("No name specified");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addColumn(String name, int dataType, int dataSize) {
        addColumn(new ColumnHeader(name, dataType, dataSize));
    }

    /**
     * Rows already present get an empty value in the new column.
     */
    public void addColumn(ColumnHeader column) {
        if (indexOfColumn(column.getName()) >= 0) {
            throw new IllegalArgumentException("Duplicate column: " + column.getName());
        }
        columns.add(column);
        for (Row row : rows) {
            row.values = Arrays.copyOf(row.values, columns.size());
            if (row.orgValues != null) {
                row.orgValues = Arrays.copyOf(row.orgValues, columns.size());
            }
        }
    }

    public int getColumnCount() {
        return columns.size();
    }

    public ColumnHeader getColumn(int index) {
        return columns.get(index);
    }

    public ColumnHeader getColumn(String name) {
        int index = indexOfColumn(name);
        return index < 0 ? null : columns.get(index);
    }

    public int indexOfColumn(String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a normal row and returns its index.
     */
    public int newRow() {
        rows.add(new Row(columns.size()));
        return rows.size() - 1;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getRowType(int row) {
        return rows.get(row).type;
    }

    public void setRowType(int row, int rowType) {
        if (rowType < ROW_TYPE_NORMAL || rowType > ROW_TYPE_DELETED) {
            throw new IllegalArgumentException("Invalid row type: " + rowType);
        }
        rows.get(row).type = rowType;
    }

    public void set(int row, int column, Object value) {
        rows.get(row).values[column] = value;
    }

    public void set(int row, String column, Object value) {
        set(row, checkColumn(column), value);
    }

    /**
     * A constant column gives its constant for every row.
     */
    public Object getObject(int row, int column) {
        ColumnHeader header = columns.get(column);
        if (header.isConstant()) {
            return ((ConstantColumnHeader) header).getValue();
        }
        return rows.get(row).values[column];
    }

    public Object getObject(int row, String column) {
        return getObject(row, checkColumn(column));
    }

    public boolean hasOrgRow(int row) {
        return rows.get(row).orgValues != null;
    }

    /**
     * The original value of an updated row, before the client changed it.
     */
    public Object getOrgObject(int row, int column) {
        Object[] orgValues = rows.get(row).orgValues;
        return orgValues == null ? null : orgValues[column];
    }

    public void setOrgObject(int row, int column, Object value) {
        Row target = rows.get(row);
        if (target.orgValues == null) {
            target.orgValues = new Object[columns.size()];
        }
        target.orgValues[column] = value;
    }

    /**
     * Removes the rows, keeps the columns.
     */
    public void clearData() {
        rows.clear();
    }

    public DataSetDataConverter getCurrentDataConverter() {
        return DEFAULT_DATA_CONVERTER;
    }

    private int checkColumn(String column) {
        int index = indexOfColumn(column);
        if (index < 0) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        return index;
    }

    private static class Row {
        private Object[] values;
        private Object[] orgValues;
        private int type = ROW_TYPE_NORMAL;

        Row(int columnCount) {
            this.values = new Object[columnCount];
        }
    }

    /**
     * Converts through TypeConverter, whatever the dataset, row and column.
     */
    private static class DefaultDataConverter implements DataSetDataConverter {

        @Override
        public String toString(DataSet ds, int row, int column, Object value, int dataType) {
            return TypeConverter.toString(value, dataType, null);
        }

        @Override
        public int toInt(DataSet ds, int row, int column, Object value) {
            return TypeConverter.toInt(value);
        }

        @Override
        public boolean toBoolean(DataSet ds, int row, int column, Object value) {
            return TypeConverter.toBoolean(value);
        }

        @Override
        public long toLong(DataSet ds, int row, int column, Object value) {
            return TypeConverter.toLong(value);
        }

        @Override
        public float toFloat(DataSet ds, int row, int column, Object value) {
            return TypeConverter.toFloat(value);
        }

        @Override
        public double toDouble(DataSet ds, int row, int column, Object value) {
            return TypeConverter.toDouble(value);
        }

        @Override
        public BigDecimal toBigDecimal(DataSet ds, int row, int column, Object value) {
            return TypeConverter.toBigDecimal(value);
        }

        @Override
        public Date toDateTime(DataSet ds, int row, int column, Object value) {
            return TypeConverter.toDateTime(value);
        }

        @Override
        public byte[] toBlob(DataSet ds, int row, int column, Object value) {
            return TypeConverter.toBlob(value);
        }
    }
}
