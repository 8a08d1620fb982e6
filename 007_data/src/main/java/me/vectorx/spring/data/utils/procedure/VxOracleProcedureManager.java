/*
 * Builds Spring parameter descriptors for an Oracle procedure from SYS.ALL_ARGUMENTS, matched on
 * object name and owner and ordered by POSITION, with types from VxJdbcUtils.getOracleType.
 * Failures are logged and give null.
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
public class VxOracleProcedureManager extends VxProcedureManager {
	public VxOracleProcedureManager(DataSource dataSource) {
		super(dataSource);
	}

	@Override
	public List<SqlParameter> getSqlParameters(String procedureName, String schemaName, String databaseName,
			String dataSourceName) {
		try {
			return VxSqlHelper.executeWithDataSourceName(dataSourceName,
					() -> this.jdbcTemplate.query(
							"SELECT IN_OUT, DATA_TYPE, ARGUMENT_NAME FROM SYS.ALL_ARGUMENTS WHERE OBJECT_NAME = ? AND OWNER = ? ORDER BY POSITION",
							new String[] {
									procedureName,
									schemaName },
							(rs, n) -> {
								String parameterName = rs.getString("ARGUMENT_NAME");
								String parameterMode = rs.getString("IN_OUT");
								String dataType = rs.getString("DATA_TYPE");
								// An IN/OUT cursor is declared as OUT only, so no input value is
								// bound for it and it is read back like a result; other IN/OUT
								// arguments become in-out descriptors.
								if (parameterMode.equals("IN/OUT")) {
									// -10: Oracle cursor type
									if (-10 == VxJdbcUtils.getOracleType(dataType))
										return new SqlOutParameter(parameterName,
												VxJdbcUtils.getOracleType(dataType));
									return new SqlInOutParameter(parameterName, VxJdbcUtils.getOracleType(dataType));
								}
								// OUT stays OUT; IN and any other mode become plain inputs.
								if (parameterMode.equals("OUT")) {
									return new SqlOutParameter(parameterName, VxJdbcUtils.getOracleType(dataType));
								} else {
									return new SqlParameter(parameterName, VxJdbcUtils.getOracleType(dataType));
								}
							}));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;

	}

	@Override
	protected List<String> getResultSetKeys(List<SqlParameter> params) {
		// Both -10 and the JDBC REF_CURSOR type count as cursors, so the cursor descriptors built
		// above are reported as result-set keys.
		return params.stream().filter(p -> p.getSqlType() == -10 || p.getSqlType() == Types.REF_CURSOR)
				.map(SqlParameter::getName).collect(Collectors.toList());
	}
}
