package me.vectorx.spring.mvc.tobe.xapi.tx;

/**
 * Chooses a data type for a named item within its parent, given the type that would otherwise be
 * used.
 */
public interface DataTypeChanger {

    public int getDataType(String name, String parentName, int defaultDataType);

}
