/*
 * Before each query or update, rewrites the invocation arguments in place. The MappedStatement is
 * swapped for one whose databaseId fits the current data source, and Map parameters gain argN
 * aliases for their paramN entries. Database ids detected per data source name are cached in a
 * static map shared by every call and instance.
 */
package me.vectorx.spring.data.mybatis.interceptor;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.datasource.VxDataSourceNameContextHolder;
import me.vectorx.spring.data.datasource.VxMultiDataSourceProperties;
import me.vectorx.spring.data.mybatis.utils.VxMybatisUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.DatabaseIdProvider;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

@Slf4j
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class}),
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})
})
public class VxMybatisParameterModifierInterceptor implements Interceptor {
    // Data source name to detected database id; filled lazily on first detection and reused
    // afterwards.
    private static final Map<String, String> DATABASE_ID_MAP = new ConcurrentHashMap<>();

    /**
     * Mybatis 실행전 MappedStatement 의 databaseId 및 parameter 보정
     */
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];

        // Replacing args[0] before proceed() makes the executor run the patched statement.
        args[0] = patchVendor(ms);
        // Every argument is scanned, but only Map instances are changed.
        patchParameter(args);

        return invocation.proceed();
    }

    private MappedStatement patchVendor(MappedStatement mappedStatement) {
        VxMultiDataSourceProperties prop = VxApplicationContextProvider.getBeanSafety(VxMultiDataSourceProperties.class);
        DatabaseIdProvider databaseIdProvider = VxApplicationContextProvider.getBean(DatabaseIdProvider.class);

        // Missing or disabled multi-datasource properties leave the statement untouched.
        if (prop == null || !prop.isEnabled()) {
            return mappedStatement;
        }

        if (prop.isSeparatedMybatisScan()) {
            // With separated scanning, the statement's own configuration already carries a
            // databaseId; an empty one leaves the statement unchanged.
            if (StringUtils.isNotEmpty(mappedStatement.getConfiguration().getDatabaseId())) {
                return VxMybatisUtils.updateDatabaseId(mappedStatement, mappedStatement.getConfiguration().getDatabaseId());
            }
        } else {
            // The thread's data source name is used, falling back to the configured default when
            // it is null.
            String datasourceName = StringUtils.defaultString(
                    VxDataSourceNameContextHolder.getDataSourceName(),
                    prop.getDefaultDatasourceName());
            if (DATABASE_ID_MAP.containsKey(datasourceName)) {
                return VxMybatisUtils.updateDatabaseId(mappedStatement, DATABASE_ID_MAP.get(datasourceName));
            } else if (databaseIdProvider != null) {
                try {
                    // The id is detected from the configuration's environment DataSource but
                    // cached under datasourceName.
                    String databaseId = databaseIdProvider.getDatabaseId(mappedStatement.getConfiguration().getEnvironment().getDataSource());
                    DATABASE_ID_MAP.put(datasourceName, databaseId);
                    return VxMybatisUtils.updateDatabaseId(mappedStatement, databaseId);
                } catch (SQLException e) {
                    // On failure nothing is cached, the statement stays unchanged, and the next
                    // call tries detection again.
                    log.error(e.getMessage(), e);
                }
            }
        }
        return mappedStatement;
    }

    private void patchParameter(Object[] queryArgs) {
        for (Object queryArg : queryArgs) {
            if (queryArg == null ||
                    !(queryArg instanceof Map)) {
                continue;
            }
            try {
                Map<String, Object> paramMap = (Map<String, Object>) queryArg;
                // For example, with param1 and param2 present, arg0 and arg1 are added. Existing
                // argN keys are never overwritten, and only param1 to param100 are checked.
                for (int i = 1; i <= 100; i++) {
                    if (paramMap.containsKey("param" + i) && !paramMap.containsKey("arg" + (i - 1))) {
                        paramMap.put("arg" + (i - 1), paramMap.get("param" + i));
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
