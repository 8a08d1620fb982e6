/*
 * Fills in the parameter lookup for VxProcedureManager by reading the system catalog views
 * SYS.ALL_PARAMETERS and SYS.ALL_OBJECTS. The procedure and schema names are bound as query
 * arguments. A database name, when present, is put in front of each view name. Output parameters
 * become in-out declarations and the rest become plain inputs, listed in declared order. Only
 * REF_CURSOR parameters are treated as result sets.
 */
package me.vectorx.spring.data.utils.procedure;

import java.sql.Types;
import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.utils.VxJdbcUtils;
import me.vectorx.spring.data.utils.VxSqlHelper;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.SqlInOutParameter;
import org.springframework.jdbc.core.SqlParameter;

@Slf4j
public class VxSqlProcedureManager extends VxProcedureManager {
    public VxSqlProcedureManager(DataSource dataSource) {
        super(dataSource);
    }

    @Override
    public List<SqlParameter> getSqlParameters(String procedureName, String schemaName, String databaseName, String dataSourceName) {
        try {
            // With databaseName "sales" the views are read as "sales.SYS.ALL_PARAMETERS" and
            // "sales.SYS.ALL_OBJECTS". Ordering by PARAMETER_ID makes the list follow the
            // routine's own parameter order.
            return VxSqlHelper.executeWithDataSourceName(dataSourceName, () -> jdbcTemplate.query(
                    MessageFormat.format(
                            "SELECT IS_OUTPUT, TYPE_NAME(USER_TYPE_ID) AS DATA_TYPE, AP.NAME FROM {0} AP, {1} AO2 WHERE AP.OBJECT_ID = AO2.OBJECT_ID AND AO2.NAME = ?   AND SCHEMA_NAME(SCHEMA_ID) = ?" +
                                    " ORDER BY AP.PARAMETER_ID ",
                            (StringUtils.isNotEmpty(databaseName) ? (databaseName + ".") : "") + "SYS.ALL_PARAMETERS",
                            (StringUtils.isNotEmpty(databaseName) ? (databaseName + ".") : "") + "SYS.ALL_OBJECTS"
                    ),
                    new String[]{procedureName, schemaName},
                    (rs, rowNum) -> {
                        String parameterName = rs.getString("NAME");
                        Integer parameterMode = rs.getInt("IS_OUTPUT");
                        String dataType = rs.getString("DATA_TYPE");
                        // Each "@" is removed from the catalog name, so "@UserId" becomes
                        // "UserId", the key used for mapping values. Any IS_OUTPUT above zero is
                        // declared in-out, so the parameter can also take an input value.
                        if (parameterMode > 0) {
                            return new SqlInOutParameter(parameterName.replace("@", ""), VxJdbcUtils.getSqlType(dataType));
                        } else {
                            return new SqlParameter(parameterName.replace("@", ""), VxJdbcUtils.getSqlType(dataType));
                        }
                    }
            ));
        } catch (Exception e) {
            // Errors are logged, and null is returned instead of being thrown.
            log.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    protected List<String> getResultSetKeys(List<SqlParameter> params) {
        // Keeps the names of parameters whose SQL type is Types.REF_CURSOR, in list order.
        return params.stream().filter(p -> p.getSqlType() == Types.REF_CURSOR).map(SqlParameter::getName).collect(Collectors.toList());
    }
}
