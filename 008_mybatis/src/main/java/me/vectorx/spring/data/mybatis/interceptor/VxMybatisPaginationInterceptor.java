package me.vectorx.spring.data.mybatis.interceptor;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxPaginationDialect;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;
import me.vectorx.spring.data.mybatis.pagination.domain.PageList;
import me.vectorx.spring.data.mybatis.pagination.domain.Paginator;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * RowBounds(PageBounds) 가 넘어온 조회를 dialect 가 만든 페이징 sql 로 실행하고,
 * 전체 건수가 필요하면 건수 sql 도 실행하여 PageList 로 돌려준다.
 */
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class})
})
public class VxMybatisPaginationInterceptor implements Interceptor {
    private static final int MAPPED_STATEMENT_INDEX = 0;
    private static final int PARAMETER_INDEX = 1;
    private static final int ROWBOUNDS_INDEX = 2;

    private static final String COUNT_STATEMENT_SUFFIX = "_COUNT";

    /**
     * 페이징 작업용 스레드 풀 (웹 애플리케이션 종료 시 VxCleanupMybatisPaginatorListener 가 정지)
     */
    public static final ExecutorService Pool = Executors.newCachedThreadPool();

    /**
     * VxPaginationDialect 구현 클래스명, (MappedStatement, Object, PageBounds) 생성자 필요
     */
    private String dialectClass;

    public void setDialectClass(String dialectClass) {
        this.dialectClass = dialectClass;
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        final Object[] queryArgs = invocation.getArgs();
        final MappedStatement ms = (MappedStatement) queryArgs[MAPPED_STATEMENT_INDEX];
        final Object parameter = queryArgs[PARAMETER_INDEX];
        final PageBounds pageBounds = new PageBounds((RowBounds) queryArgs[ROWBOUNDS_INDEX]);

        // 페이징/정렬 요청이 없으면 그대로 실행
        if (pageBounds.getOffset() == RowBounds.NO_ROW_OFFSET
                && pageBounds.getLimit() == RowBounds.NO_ROW_LIMIT
                && pageBounds.getOrders().isEmpty()) {
            return invocation.proceed();
        }

        final VxPaginationDialect dialect = createDialect(ms, parameter, pageBounds);
        final BoundSql boundSql = dialect.getBoundSql();

        // 페이징 sql 로 바꾼 statement 실행 (행 건너뛰기는 sql 이 하므로 RowBounds 는 기본값)
        BoundSql pageBoundSql = copyBoundSql(ms, boundSql, dialect.getPageSql(), dialect.getParameterMappings(), parameter);
        dialect.getPageParameters().forEach(pageBoundSql::setAdditionalParameter);
        queryArgs[MAPPED_STATEMENT_INDEX] = copyMappedStatement(ms, ms.getId(), new BoundSqlSqlSource(pageBoundSql), ms.getResultMaps(), true);
        queryArgs[ROWBOUNDS_INDEX] = RowBounds.DEFAULT;

        List<?> list = (List<?>) invocation.proceed();

        if (!pageBounds.isContainsTotalCount()) {
            return list;
        }

        int totalCount = count((Executor) invocation.getTarget(), ms, parameter, boundSql, dialect.getCountSql());
        return new PageList<>(list, new Paginator(pageBounds.getPage(), pageBounds.getLimit(), totalCount));
    }

    private VxPaginationDialect createDialect(MappedStatement ms, Object parameter, PageBounds pageBounds) throws Throwable {
        try {
            return (VxPaginationDialect) Class.forName(dialectClass)
                    .getConstructor(MappedStatement.class, Object.class, PageBounds.class)
                    .newInstance(ms, parameter, pageBounds);
        } catch (InvocationTargetException e) {
            // dialect 생성 중 발생한 오류(지원하지 않는 벤더 등)는 그대로 전달
            throw e.getCause();
        }
    }

    /**
     * 원래 statement 와 같은 파라미터로 건수 sql 을 실행한다. (같은 executor / connection 사용)
     */
    private int count(Executor executor, MappedStatement ms, Object parameter, BoundSql boundSql, String countSql) throws Exception {
        String countId = ms.getId() + COUNT_STATEMENT_SUFFIX;
        ResultMap countResultMap = new ResultMap.Builder(ms.getConfiguration(), countId, Integer.class, Collections.emptyList()).build();

        BoundSql countBoundSql = copyBoundSql(ms, boundSql, countSql, boundSql.getParameterMappings(), parameter);
        MappedStatement countMs = copyMappedStatement(ms, countId, new BoundSqlSqlSource(countBoundSql), Collections.singletonList(countResultMap), false);

        List<Object> result = executor.query(countMs, parameter, RowBounds.DEFAULT, Executor.NO_RESULT_HANDLER);
        if (result.isEmpty() || result.get(0) == null) {
            return 0;
        }
        return ((Number) result.get(0)).intValue();
    }

    /**
     * 동적 sql 이 만든 추가 파라미터(foreach 항목, _parameter 등)도 함께 복사한다.
     */
    @SuppressWarnings("unchecked")
    private BoundSql copyBoundSql(MappedStatement ms, BoundSql boundSql, String sql, List<ParameterMapping> parameterMappings, Object parameter) {
        BoundSql newBoundSql = new BoundSql(ms.getConfiguration(), sql, parameterMappings, parameter);
        Map<String, Object> additionalParameters = (Map<String, Object>) SystemMetaObject.forObject(boundSql).getValue("additionalParameters");
        if (additionalParameters != null) {
            additionalParameters.forEach(newBoundSql::setAdditionalParameter);
        }
        return newBoundSql;
    }

    /**
     * keepCache 가 false 이면 2차 캐시와 캐시 비우기 설정을 복사하지 않는다. (건수 조회용)
     */
    private MappedStatement copyMappedStatement(MappedStatement ms, String id, SqlSource sqlSource, List<ResultMap> resultMaps, boolean keepCache) {
        MappedStatement.Builder builder = new MappedStatement.Builder(ms.getConfiguration(), id, sqlSource, SqlCommandType.SELECT)
                .resource(ms.getResource())
                .databaseId(ms.getDatabaseId())
                .lang(ms.getLang())
                .fetchSize(ms.getFetchSize())
                .timeout(ms.getTimeout())
                .statementType(ms.getStatementType())
                .resultSetType(ms.getResultSetType())
                .parameterMap(ms.getParameterMap())
                .resultMaps(resultMaps)
                .resultOrdered(ms.isResultOrdered())
                .cache(keepCache ? ms.getCache() : null)
                .flushCacheRequired(keepCache && ms.isFlushCacheRequired())
                .useCache(keepCache && ms.isUseCache());
        return builder.build();
    }

    /**
     * 이미 만든 BoundSql 을 그대로 돌려주는 SqlSource
     */
    public static class BoundSqlSqlSource implements SqlSource {
        private final BoundSql boundSql;

        public BoundSqlSqlSource(BoundSql boundSql) {
            this.boundSql = boundSql;
        }

        @Override
        public BoundSql getBoundSql(Object parameterObject) {
            return boundSql;
        }
    }
}
