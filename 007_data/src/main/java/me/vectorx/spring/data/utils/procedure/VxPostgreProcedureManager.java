/*
 * Adapts the procedure manager to PostgreSQL. It runs on an AutoCommitDisableJdbcTemplate and
 * reads parameters from information_schema. It fills and reorders the caller's arguments to match
 * the declaration, and uses VxPostgreProcedureJdbcCall for the call itself.
 */
package me.vectorx.spring.data.utils.procedure;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.utils.VxJdbcUtils;
import me.vectorx.spring.data.utils.VxSqlHelper;

import org.springframework.jdbc.core.SqlInOutParameter;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;

@Slf4j
public class VxPostgreProcedureManager extends VxProcedureManager {
	public VxPostgreProcedureManager(DataSource dataSource) {
		super(new AutoCommitDisableJdbcTemplate(dataSource));
	}

	@Override
	public List<SqlParameter> getSqlParameters(String procedureName, String schemaName, String databaseName,
			String dataSourceName) {
		try {
			// Schema and name are lower-cased because PostgreSQL stores unquoted identifiers in
			// lower case, so a routine created with a quoted mixed-case name will not match. Only
			// routines of type PROCEDURE outside the system schemas are found. Failures are logged
			// and give null.
			return VxSqlHelper.executeWithDataSourceName(dataSourceName,
					() -> this.jdbcTemplate.query(
							"select args.parameter_mode, args.parameter_name, args.data_type "
									+ " from information_schema.routines proc"
									+ "   left join information_schema.parameters args"
									+ "     on proc.specific_schema = args.specific_schema"
									+ "     and proc.specific_name = args.specific_name"
									+ "  where proc.routine_schema not in ('pg_catalog', 'information_schema') "
									+ "   and proc.routine_type = 'PROCEDURE' "
									+ "   and proc.specific_schema = ? "
									+ "   and proc.routine_name = ? "
									+ "  order by args.ordinal_position ",
							new String[] {
									schemaName.toLowerCase(),
									procedureName.toLowerCase() },
							(rs, n) -> {
								String parameterMode = rs.getString("parameter_mode");
								String parameterName = rs.getString("parameter_name");
								String dataType = rs.getString("data_type");
								// A procedure without parameters gives one row of nulls, which is dropped below.
								if (parameterMode == null) {
									return null;
								}
								int sqlType = getSqlType(dataType);
								// OUT and IN map directly; any other mode, such as INOUT, becomes
								// an in-out descriptor.
								if (parameterMode.equals("OUT")) {
									return new SqlOutParameter(parameterName, sqlType);
								}
								if (parameterMode.equals("IN")) {
									return new SqlParameter(parameterName, sqlType);
								}
								return new SqlInOutParameter(parameterName, sqlType);
							})).stream().filter(p -> p != null).collect(Collectors.toList());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * information_schema reports character types by their long names, so these two are mapped here
	 * before falling back to VxJdbcUtils.
	 */
	protected int getSqlType(String dataType) {
		switch (dataType.toLowerCase()) {
			case "character":
				return Types.CHAR;
			case "character varying":
				return Types.VARCHAR;
		}
		return VxJdbcUtils.getSqlType(dataType);
	}

	@Override
	protected Map<String, Object> mapParameter(Map<String, Object> parameterMap, List<SqlParameter> sqlParameters,
			VxProcedureCallOptions<?> option) {
		// input 정보에서 누락되었지만 in type parameter를 모두 null로 채운다.
		sqlParameters.stream().filter((sqlParameter) -> !hasParameterKey(sqlParameter, parameterMap))
				.filter((sqlParameter) -> (!(sqlParameter instanceof SqlOutParameter)
						|| sqlParameter instanceof SqlInOutParameter)
						&& Types.REF_CURSOR != sqlParameter.getSqlType())
				.forEach((sqlParameter) -> {
					parameterMap.put(sqlParameter.getName(), null);
				});

		// Keys are matched to declared names ignoring case and stored under the declared name, in
		// declaration order; keys matching no parameter are dropped. Example: declared (p_id IN,
		// p_name IN, p_out OUT) and input {p_id=5, extra=1}. If hasParameterKey finds p_id but not
		// p_name, p_name is added as null, giving {p_id=5, p_name=null}.
		final Map<String, Object> mappedParameterMap = new LinkedHashMap<>();
		for (SqlParameter sqlParameter : sqlParameters) {
			for (String mapKey : parameterMap.keySet()) {

				if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(sqlParameter.getName(), mapKey)) {
					mappedParameterMap.put(sqlParameter.getName(), parameterMap.get(mapKey));
					break;
				}
			}
		}

		return mappedParameterMap;
	}

	@Override
	protected SimpleJdbcCall createSimpleJdbcCall(VxProcedureCallOptions<?> option) {
		// Each call gets a new brace-stripping call object over the shared template.
		return new VxPostgreProcedureJdbcCall(this.jdbcTemplate);
	}

	@Override
	protected List<String> getResultSetKeys(List<SqlParameter> params) {
		// Only REF_CURSOR parameters are treated as result sets.
		return params.stream().filter(p -> p.getSqlType() == Types.REF_CURSOR).map(SqlParameter::getName)
				.collect(Collectors.toList());
	}
}
