/*
 * Times each MyBatis query or update and hands the raw SQL, a copy with Map parameter values
 * inlined, and the elapsed milliseconds to each VxQueryLogWriter bean that supports the statement
 * id. intercept first skips all work for framework statements when configuration excludes them, or
 * when no writer supports the id. Otherwise it times proceed() with a StopWatch, and in the
 * finally block it builds both SQL strings, trims them by byte length and calls each writer.
 * Because logging runs in finally, a failing statement is logged too and its exception still
 * propagates.
 */
package me.vectorx.spring.data.mybatis.interceptor;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.vectorx.spring.core.utils.VxStringUtils;
import me.vectorx.spring.core.utils.data.VxBiValue;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.logging.query.VxQueryLogWriter;
import me.vectorx.spring.data.properties.VxDataProperties;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.util.StopWatch;

/**
 * The two Executor.query overloads and Executor.update are all covered, so selects and DML
 * statements both pass through intercept.
 */
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class}),
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})
})
public class VxMybatisLoggingInterceptor implements Interceptor {
    private VxDataProperties vxDataProperties;
    private ThreadPoolTaskScheduler loggingThreadPoolTaskScheduler;

    public VxMybatisLoggingInterceptor(VxDataProperties vxDataProperties, ThreadPoolTaskScheduler loggingThreadPoolTaskScheduler) {
        this.vxDataProperties = vxDataProperties;
        this.loggingThreadPoolTaskScheduler = loggingThreadPoolTaskScheduler;
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        // A new StopWatch per call keeps concurrent calls from sharing timing state.
        StopWatch sw = new StopWatch("qry");

        Object[] args = invocation.getArgs();
        MappedStatement statement = (MappedStatement) args[0];

        // 글로벌 제외 설정 여부 확인
        if (isGlobalExcludeStatement(statement.getId())) {
            // Excluded statements run untimed and unlogged.
            return invocation.proceed();
        }

        // 유효한 로그 라이터 목록 확인
        List<VxQueryLogWriter> logWriters = getLogWriters(statement.getId());
        // Both a null result (no writer collection) and an empty filtered list skip timing.
        if (logWriters == null || logWriters.size() < 1) {
            return invocation.proceed();
        }

        Object ret;
        try {
            // Only the proceed() call itself is timed, not the SQL string building below.
            sw.start();
            ret = invocation.proceed();
        } finally {
            // Stopped in finally so the elapsed time is recorded even when proceed() throws.
            sw.stop();

            args = invocation.getArgs();
            // The SQL is rebuilt from the mapped statement with args[1], the parameter object, for
            // every signature, including the overload that already passes a BoundSql.
            BoundSql bSql = statement.getBoundSql(args[1]);
            String sql = bSql.getSql();
            String mapped = sql;
            // A null or empty parameter object skips inlining, so mapped stays equal to the raw
            // SQL.
            if (ObjectUtils.isNotEmpty(bSql.getParameterObject())) {
                try {
                    // Only Map parameters are inlined. Any other type throws ClassCastException
                    // here, and the raw SQL is logged as mapped. Each "?" is replaced in order,
                    // e.g. "id = ? and name = ?" with {id=1, name=a} becomes "id = '1' and name =
                    // 'a'". A null value renders as 'null'. Values are inserted as-is and are not
                    // scanned for further placeholders.
                    Map map = (Map) bSql.getParameterObject();
                    StringBuilder sb = new StringBuilder();
                    int from = 0;
                    for (ParameterMapping m : bSql.getParameterMappings()) {
                        // If there are fewer "?" than parameter mappings, the loop stops at the
                        // last placeholder.
                        int idx = sql.indexOf('?', from);
                        if (idx < 0) {
                            break;
                        }
                        sb.append(sql, from, idx).append("'").append(map.get(m.getProperty())).append("'");
                        from = idx + 1;
                    }
                    // Text after the last replaced placeholder is appended unchanged.
                    mapped = sb.append(sql.substring(from)).toString();
                } catch (Exception ignored) {
                }
            }

            // Both strings are trimmed after inlining, so a long parameter value can push the end
            // of the mapped SQL past the limit.
            VxBiValue<String, String> v = cutLoggingString(sql, mapped);

            //DQL, DML 로그 기록
            logWriters.forEach(logWriter -> {
                // support is checked again per writer, and null entries are skipped.
                if (logWriter != null && logWriter.support(statement.getId())) {
                    logWriter.writeLog(
                            statement.getId(),
                            v.getValue1(),
                            v.getValue2(),
                            sw.getTotalTimeMillis());
                }
            });
        }
        return ret;
    }

    // Writers are looked up from the application context on every call and filtered to those whose
    // support accepts the statement id.
    private List<VxQueryLogWriter> getLogWriters(String statementId) {
        Collection<VxQueryLogWriter> logWriters = VxApplicationContextProvider.getBeanCollection(VxQueryLogWriter.class);
        if (logWriters == null) {
            return null;
        }
        return logWriters.stream().filter(ql -> ql.support(statementId)).collect(Collectors.toList());
    }

    /**
     * 글로벌 쿼리 로깅 제외 여부 확인
     *
     * @param statementId statementId
     * @return 제외 여부
     */
    private boolean isGlobalExcludeStatement(String statementId) {
        if (vxDataProperties.getLogging().getQuery().getExcludeFramework()) {
            // Only ids under this package prefix count as framework statements.
            if (StringUtils.startsWith(statementId, "me.vectorx.spring")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 로그 문자열 길이 제한 처리
     *
     * @param sql       sql
     * @param mappedSql mappedSql
     * @return cut sql, mappedSql
     */
    private VxBiValue<String, String> cutLoggingString(String sql, String mappedSql) {
        Long maxLength = vxDataProperties.getLogging().getQuery().getMaxLength();
        // A maxLength of 0 or less means no limit, so both strings are returned whole.
        if (maxLength < 1) {
            return VxBiValue.of(sql, mappedSql);
        }

        // The cut is by byte length, not character count.
        return VxBiValue.of(
                VxStringUtils.byteSubstring(sql, maxLength.intValue()),
                VxStringUtils.byteSubstring(mappedSql, maxLength.intValue()));
    }
}
