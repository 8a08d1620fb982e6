/*
 * Callback interface through which a data source name is passed to an implementer.
 */
package me.vectorx.spring.data.datasource;

public interface VxDataSourceNameBinder {

    void setDataSourceName(String dataSourcename);
}
