/*
 * Application event whose source is a just-initialized DataSource, carrying that source's
 * configured name and SourceProperties so listeners can handle each data source separately.
 */
package me.vectorx.spring.data.datasource;

import javax.sql.DataSource;

import org.springframework.context.ApplicationEvent;

public class VxMultiDataSourceInitializedEvent extends ApplicationEvent {
    private String dataSourceName;
    private VxMultiDataSourceProperties.SourceProperties dataSourceProperties;

    /**
     * Create a new ApplicationEvent.
     *
     * @param source the object on which the event initially occurred (never {@code null})
     */
    public VxMultiDataSourceInitializedEvent(DataSource source, String dataSourceName, VxMultiDataSourceProperties.SourceProperties dataSourceProperties) {
        // EventObject rejects a null source with IllegalArgumentException, so a DataSource must
        // always be supplied.
        super(source);
        this.dataSourceName = dataSourceName;
        this.dataSourceProperties = dataSourceProperties;
    }

    public VxMultiDataSourceProperties.SourceProperties getDataSourceProperties() {
        return dataSourceProperties;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }
}
