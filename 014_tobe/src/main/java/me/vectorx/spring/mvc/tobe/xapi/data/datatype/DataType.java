package me.vectorx.spring.mvc.tobe.xapi.data.datatype;

/**
 * A data type as the platform (the client) names it.
 */
public interface DataType {

    String getName();

}
