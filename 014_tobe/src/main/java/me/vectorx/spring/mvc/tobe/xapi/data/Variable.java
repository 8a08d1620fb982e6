package me.vectorx.spring.mvc.tobe.xapi.data;

import me.vectorx.spring.mvc.tobe.xapi.data.util.TypeConverter;

/**
 * A named value with its data type. Without a type given, the type follows the value's class.
 */
public class Variable {

    private String name;
    private int type;
    private Object value;

    public Variable(String name, Object value) {
        this(name, DataTypes.findType(value), value);
    }

    public Variable(String name, int type, Object value) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("No name specified");
        }
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return value;
    }

    /**
     * Dates are written in the format of the variable's type.
     */
    public String getString() {
        return TypeConverter.toString(value, type, null);
    }

    /**
     * Keeps the type, unless the variable has no value yet.
     */
    public void set(Object value) {
        if (this.value == null && value != null) {
            this.type = DataTypes.findType(value);
        }
        this.value = value;
    }
}
