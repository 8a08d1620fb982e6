/*
 * Runs a stored procedure through Spring's SimpleJdbcCall, adding debug logging and timing.
 * execute matches the arguments to the declared call parameters and builds a readable parameter
 * dump. It then times the JDBC call and passes the elapsed milliseconds to every VxQueryLogWriter
 * bean that accepts the "schema.procedure" id. The writers are looked up only when
 * VxApplicationContextProvider returns a context.
 */
package me.vectorx.spring.data.utils.procedure;

import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.logging.query.VxQueryLogWriter;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.util.StopWatch;

@Slf4j
public class VxProcedureJdbcCall extends SimpleJdbcCall {

	public VxProcedureJdbcCall(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	@Override
	public Map<String, Object> execute(Map<String, ?> args) {
		// Compiles the call string and parameter list on first use, so getCallString and the
		// declared parameters are filled in before they are read below.
		checkCompiled();
		log.debug("Call Procedure: {} Params : {}", getCallString(), args);
		// Keeps only arguments that match declared call parameters, so the dump and the call see
		// the same map.
		Map<String, ?> params = matchInParameterValuesWithCallParameters(args);
		log.debug("Procedure Mapping Params : {}", params);
		String loggingString = getLoggingString(params);

		// The stopwatch wraps only call(params); matching and string building are not counted in
		// the reported milliseconds.
		StopWatch sw = new StopWatch("qry");
		sw.start();
		Map<String, Object> result = call(params);
		sw.stop();

		log.debug("{} \nexecuted in {}msec\n{}", loggingString, sw.getTotalTimeMillis(), result);

		if (VxApplicationContextProvider.get() != null) {
			ObjectProvider<VxQueryLogWriter> writerProvider = VxApplicationContextProvider.get()
					.getBeanProvider(VxQueryLogWriter.class);
			writerProvider.forEach(writer -> {
				// For schema "dbo" and procedure "getUser" the id is "dbo.getUser"; each writer
				// decides through support whether it logs that id.
				String statementId = getSchemaName() + "." + getProcedureName();
				if (writer != null && writer.support(statementId)) {
					writer.writeLog(statementId, getCallString(), loggingString, sw.getTotalTimeMillis());
				}
			});
		}
		return result;
	}

	/**
	 * Builds the statement from the compiled callable-statement factory and runs it with the
	 * declared parameters; JdbcTemplate returns out values and result sets keyed by parameter
	 * name.
	 */
	protected Map<String, Object> call(Map<String, ?> params) {
		CallableStatementCreator csc = getCallableStatementFactory().newCallableStatementCreator(params);
		return getJdbcTemplate().call(csc, getCallParameters());
	}

	/**
	 * For "{call dbo.p(?, ?)}" with {id=1} this gives "call dbo.p(\n\tid=1,\n)": the braces are
	 * removed, the text up to the first "(" is kept and each entry adds one tab-indented line.
	 * With no "(" the prefix is empty.
	 */
	protected String getLoggingString(Map<String, ?> params) {
		String src = getCallString();
		if (src.startsWith("{")) {
			src = src.endsWith("}") ? src.substring(1, src.length() - 1) : src.substring(1);
		}

		StringBuilder mappingBuilder = new StringBuilder().append(src.substring(0, src.indexOf("(") + 1) + "\n");
		for (Map.Entry<String, ?> e : params.entrySet()) {
			mappingBuilder.append("\t" + e.getKey() + "=" + e.getValue() + ",\n");
		}
		mappingBuilder.append(")");
		return mappingBuilder.toString();
	}

	/**
	 * Returns "" for null, otherwise the value's toString.
	 */
	protected String str(Object obj) {
		return Optional.ofNullable(obj).map(Object::toString).orElse("");
	}
}
