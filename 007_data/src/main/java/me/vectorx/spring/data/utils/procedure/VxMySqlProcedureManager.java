/*
 * Builds Spring parameter descriptors for a MySQL stored procedure from
 * INFORMATION_SCHEMA.PARAMETERS, queried under the given data source name, and reports its
 * REF_CURSOR parameters as result-set keys.
 */
package me.vectorx.spring.data.utils.procedure;

import java.sql.Types;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.utils.VxJdbcUtils;
import me.vectorx.spring.data.utils.VxSqlHelper;

import org.springframework.jdbc.core.SqlInOutParameter;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

@Slf4j
public class VxMySqlProcedureManager extends VxProcedureManager {
	public VxMySqlProcedureManager(DataSource dataSource) {
		super(dataSource);
	}

	@Override
	public List<SqlParameter> getSqlParameters(String procedureName, String schemaName, String databaseName,
			String dataSourceName) {
		try {
			// Rows are matched on routine name and schema and ordered by ordinal position, so the
			// descriptors follow the declared argument order. Any failure is logged and null is
			// returned.
			return VxSqlHelper.executeWithDataSourceName(dataSourceName,
					() -> this.jdbcTemplate.query(
							"SELECT PARAMETER_MODE, DATA_TYPE, PARAMETER_NAME FROM INFORMATION_SCHEMA.PARAMETERS WHERE SPECIFIC_NAME = ? AND SPECIFIC_SCHEMA = ? ORDER BY ORDINAL_POSITION",
							new String[] {
									procedureName,
									schemaName },
							(rs, n) -> {
								String parameterName = rs.getString("PARAMETER_NAME");
								String parameterMode = rs.getString("PARAMETER_MODE");
								String dataType = rs.getString("DATA_TYPE");
								// INOUT and OUT get their own descriptor types; every other mode,
								// including IN, becomes a plain input parameter.
								if (parameterMode.equals("INOUT")) {
									return new SqlInOutParameter(parameterName, VxJdbcUtils.getSqlType(dataType));
								}
								if (parameterMode.equals("OUT")) {
									return new SqlOutParameter(parameterName, VxJdbcUtils.getSqlType(dataType));
								} else {
									return new SqlParameter(parameterName, VxJdbcUtils.getSqlType(dataType));
								}
							}));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected List<String> getResultSetKeys(List<SqlParameter> params) {
		// Picks the names of REF_CURSOR parameters only; OUT parameters of other types are not
		// listed.
		return params.stream().filter(p -> p.getSqlType() == Types.REF_CURSOR).map(SqlParameter::getName)
				.collect(Collectors.toList());
	}
}
