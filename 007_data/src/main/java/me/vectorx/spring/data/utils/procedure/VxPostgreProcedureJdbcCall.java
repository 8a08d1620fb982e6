/*
 * Calls a PostgreSQL procedure with a call string stripped of JDBC escape braces, written by
 * reflection into the factory's callString field; for example "{call p(?, ?)}" becomes "call p(?,
 * ?)".
 */
package me.vectorx.spring.data.utils.procedure;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxBeanUtils;

import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;

@Slf4j
public class VxPostgreProcedureJdbcCall extends VxProcedureJdbcCall {
	public VxPostgreProcedureJdbcCall(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	// postgresql의 bracket 처리를 위해 bracket를 제거한 커스텀 callstring을 생성한다.
	@Override
	protected Map<String, Object> call(Map<String, ?> params) {
		CallableStatementCreator csc = getCallableStatementFactory().newCallableStatementCreator(params);
		try {
			String callString = getCallableStatementFactory().getCallString();
			VxBeanUtils.setFieldValue(getCallableStatementFactory(), "callString",
					callString.replace("{", "").replace("}", ""));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return getJdbcTemplate().call(csc, getCallParameters());
	}
}
