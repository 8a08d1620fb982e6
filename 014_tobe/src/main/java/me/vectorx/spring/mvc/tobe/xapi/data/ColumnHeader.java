package me.vectorx.spring.mvc.tobe.xapi.data;

import java.io.Serializable;

import me.vectorx.spring.mvc.tobe.xapi.data.datatype.DataType;
import me.vectorx.spring.mvc.tobe.xapi.data.datatype.DataTypeFactory;
import me.vectorx.spring.mvc.tobe.xapi.data.datatype.PlatformDataType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Column을 정의하기 위한 Header 클래스 이다.
 */
public class ColumnHeader implements Cloneable, Serializable {

    /** Serial UID */
    private static final long serialVersionUID = 8469749920381404050L;

    /** Column Type : Normal (일반 컬럼) */
    public static final int TYPE_NORMAL = 0;
    /**
     * Column Type : Constant (상수 컬럼)
     * <BR>
     * - 상수 컬럼의 각 레코드는 동일한 값을 가지므로 변수처럼 각 레코드 별로 값을 할당할 수 없다.
     */
    public static final int TYPE_CONSTANT = 1;

    /** 컬럼 id */
    private String name;
    /** 컬럼 유형 (default : TYPE_NORMAL) */
    private int type;
    /** 컬럼 데이타 타입 (DataType 0~13) */
    private int dataType;
    /** 데이타 크기 */
    private int dataSize;
    /** 컬럼 안의 상수 값 */
    private Object value;

    /**
     * Default ColumnHeader Constructor.
     * <p>
     * - <CODE>TYPE_NORMAL</CODE>, <CODE>DATATYPE_STRING</CODE>, <CODE>dataSize: 32</CODE> 형식으로 초기화
     * </p>
     *
     * @param name
     *     column의 name
     */
    public ColumnHeader(String name) {
        // 2 : string 데이터 타입
        this(name, 2, 32);
    }

    /**
     * ColumnHeader Constructor.
     * <p>
     * - <CODE>TYPE_NORMAL</CODE> 형식으로 dataSize를 적용하고, 초기화
     * </p>
     *
     * @param name
     *     column의 name
     * @param dataType
     *     column 데이터 타입
     * @see DataTypes#getDefaultSize(int)
     */
    public ColumnHeader(String name, int dataType) {
        this(name, dataType, DataTypes.getDefaultSize(dataType));
    }

    /**
     * ColumnHeader Constructor.
     * <p>
     * - <CODE>TYPE_NORMAL</CODE> 형식으로 초기화
     * </p>
     *
     * @param name
     *     column의 name
     * @param dataType
     *     column 데이터 타입
     * @param dataSize
     *     데이터 크기
     */
    public ColumnHeader(String name, int dataType, int dataSize) {
        this(name, TYPE_NORMAL, dataType, dataSize, null);
    }

    /**
     * ColumnHeader Constructor.
     * <p>
     * - <CODE>TYPE_NORMAL</CODE> 형식으로 dataSize를 적용하고, 초기화
     * </p>
     *
     * @param name
     *     column의 name
     * @param dataType
     *     column 데이터 타입
     * @see PlatformDataType#getDefaultSize(DataType)
     */
    public ColumnHeader(String name, DataType dataType) {
        this(name, dataType, PlatformDataType.getDefaultSize(dataType));
    }

    /**
     * ColumnHeader Constructor.
     * <p>
     * - <CODE>TYPE_NORMAL</CODE> 형식으로 초기화
     * </p>
     *
     * @param name
     *     column의 name
     * @param dataType
     *     column 데이터 타입
     * @param dataSize
     *     데이터 크기
     */
    public ColumnHeader(String name, DataType dataType, int dataSize) {
        this(name, TYPE_NORMAL, PlatformDataType.getType(dataType), dataSize, null);
    }

    /**
     * <CODE>TYPE_CONSTANT</CODE> 형식으로 value 의 데이터 타입을 찾아 초기화
     *
     * @param columnName
     * @param value
     */
    protected ColumnHeader(String columnName, Object value) {
        this(columnName, DataTypes.findType(value), value);
    }

    protected ColumnHeader(String columnName, int dataType, Object value) {
        this(columnName, dataType, DataTypes.getDefaultSize(dataType), value);
    }

    protected ColumnHeader(String columnName, int dataType, int dataSize, Object value) {
        this(columnName, TYPE_CONSTANT, dataType, dataSize, value);
    }

    protected ColumnHeader(String columnName, DataType dataType, Object value) {
        this(columnName, dataType, PlatformDataType.getDefaultSize(dataType), value);
    }

    protected ColumnHeader(String columnName, DataType dataType, int dataSize, Object value) {
        this(columnName, TYPE_CONSTANT, PlatformDataType.getType(dataType), dataSize, value);
    }

    private ColumnHeader(String name, int type, int dataType, int dataSize, Object value) {
        setName(name);
        setType(type);
        setDataType(dataType);
        setDataSize(dataSize);
        setValue(value);
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        checkName(name);

        this.name = name;
    }

    public int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    public boolean isConstant() {
        return getType() == TYPE_CONSTANT;
    }

    public int getDataType() {
        return dataType;
    }

    void setDataType(int dataType) {
        checkDataType(dataType);

        this.dataType = dataType;
    }

    public DataType getPlatformDataType() {
        return DataTypeFactory.getPlatformDataType(dataType);
    }

    void setPlatformDataType(DataType dataType) {
        this.dataType = PlatformDataType.getType(dataType);
    }

    public int getDataSize() {
        return dataSize;
    }

    void setDataSize(int dataSize) {
        checkDataSize(dataSize);

        this.dataSize = dataSize;
    }

    protected Object getValue() {
        return value;
    }

    protected void setValue(Object value) {
        this.value = value;
    }

    /**
     * ColumnHeader 객체를 복제한다.
     *
     * @return <a href="#clone()">Object.clone()</a>
     */
    public ColumnHeader getClone() {
        try {
            return (ColumnHeader) clone();
        } catch (CloneNotSupportedException ex) {
            Log log = LogFactory.getLog(ColumnHeader.class);

            if (log.isErrorEnabled()) {
                log.error("Could not clone", ex);
            }
            return null;
        }
    }

    /**
     * ColumnHeader 객체를 복제한다.
     *
     * @return 복제된 Object 를 반환한다.
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object obj) {
        if (obj instanceof ColumnHeader) {
            ColumnHeader another = (ColumnHeader) obj;

            return this.name.equals(another.name) && this.type == another.type && this.dataType == another.dataType
                && this.dataSize == another.dataSize && equalsValue(another);
        }
        return false;
    }

    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + type;
        result = 31 * result + dataType;
        result = 31 * result + dataSize;
        result = 31 * result + (value == null ? 0 : value.hashCode());
        return result;
    }

    private boolean equalsValue(ColumnHeader another) {
        if (this.value == null) {
            return another.value == null;
        }
        return this.value.equals(another.value);
    }

    private void checkName(String name) {
        if (name == null || "".equals(name)) {
            throw new IllegalArgumentException("No name specified");
        } else if (name.charAt(0) == ' ' && "".equals(name.trim())) {
            throw new IllegalArgumentException("Invalid name: \"" + name + "\"");
        }
    }

    private void checkDataType(int dataType) {
        if (dataType >= 0 && dataType <= 13) {
            return;
        }
        throw new IllegalArgumentException("Invalid data type: " + dataType);
    }

    private void checkDataSize(int dataSize) {
        if (dataSize < 0) {
            throw new IllegalArgumentException("Invalid data size: " + dataSize);
        }
    }

}
