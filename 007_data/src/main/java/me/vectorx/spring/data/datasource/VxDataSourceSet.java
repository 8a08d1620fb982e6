package me.vectorx.spring.data.datasource;

import javax.sql.DataSource;

/**
 * 데이터 소스와 해당 데이터 소스의 설정 정보를 함께 보관한다.
 * 설정 정보 없이 생성된 경우 dataSourceProperties 는 null 이다.
 *
 * @see VxMultiDataSourceProperties.SourceProperties
 */
public class VxDataSourceSet {
    /**
     * Both fields are set only in the constructors, so a set never points elsewhere after
     * construction.
     */
    private DataSource dataSource;
    private VxMultiDataSourceProperties.SourceProperties dataSourceProperties;

    public VxDataSourceSet(DataSource dataSource, VxMultiDataSourceProperties.SourceProperties dataSourceProperties) {
        this.dataSource = dataSource;
        this.dataSourceProperties = dataSourceProperties;
    }

    /**
     * Leaves dataSourceProperties null.
     */
    public VxDataSourceSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Null when built with the one-argument constructor.
     */
    public VxMultiDataSourceProperties.SourceProperties getDataSourceProperties() {
        return dataSourceProperties;
    }
}
