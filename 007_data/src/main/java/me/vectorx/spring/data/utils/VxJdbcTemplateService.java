/*
 * Base for JDBC services. The data source passed through the DataSourceAware setter becomes the
 * JdbcTemplate, and table-id lookups read their mapping from VxTableEntityMapper. Class-level
 * @Transactional makes Spring wrap calls through the proxy in a transaction that rolls back on any
 * Throwable.
 */
package me.vectorx.spring.data.utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import me.vectorx.spring.data.datasource.DataSourceAware;
import me.vectorx.spring.data.mapping.VxTableEntityMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(rollbackFor = Throwable.class, isolation = Isolation.DEFAULT)
public abstract class VxJdbcTemplateService implements DataSourceAware {

    @Autowired
    private VxTableEntityMapper tableEntityMapper;

    /**
     * Null until setDataSource is called; subclasses and getDatabaseProductName() rely on it being
     * set.
     */
    protected JdbcTemplate jdbcTemplate;

    @Override
    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    protected Map<String, Map<String, String>> getTableMappings() {
        return tableEntityMapper.getTableInfo();
    }

    protected Map<String, String> getTableMappings(String tableId) {
        // Returns null for a table id with no mapping.
        return tableEntityMapper.getTableInfo().get(tableId);
    }

    protected String getMappedTableName(String tableId) {
        Map<String, String> tableMappingInfo = getTableMappings(tableId);
        if (tableMappingInfo == null) {
            return null;
        }

        // The "_table" entry of a table's mapping holds its mapped table name. Null is returned
        // when the id is unknown or the mapping lacks that entry.
        return tableMappingInfo.get("_table");
    }

    protected String getDatabaseProductName(Connection conn) throws MetaDataAccessException, SQLException {
        return conn.getMetaData().getDatabaseProductName();
    }

    protected String getDatabaseProductName() throws MetaDataAccessException {
        // Spring takes a connection from the template's data source, calls getDatabaseProductName
        // on its metadata by name, and then releases the connection.
        return (String) JdbcUtils.extractDatabaseMetaData(jdbcTemplate.getDataSource(), "getDatabaseProductName");
    }
}
