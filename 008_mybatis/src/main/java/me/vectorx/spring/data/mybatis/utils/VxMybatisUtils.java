package me.vectorx.spring.data.mybatis.utils;

import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.reflection.SystemMetaObject;

@UtilityClass
public class VxMybatisUtils {

    /**
     * MappedStatement 는 databaseId setter 가 없으므로 필드 값을 직접 바꾼다.
     * 공유되는 statement 는 처음 받은 databaseId 를 유지하고, 다른 databaseId 는 이번 실행에만 쓰는 복사본이 갖는다.
     * (다른 벤더의 데이터소스로 동시에 실행되어도 서로의 databaseId 를 바꾸지 않는다)
     */
    public static MappedStatement updateDatabaseId(MappedStatement mappedStatement, String databaseId) {
        synchronized (mappedStatement) {
            if (mappedStatement.getDatabaseId() == null) {
                SystemMetaObject.forObject(mappedStatement).setValue("databaseId", databaseId);
            }
            if (StringUtils.equals(mappedStatement.getDatabaseId(), databaseId)) {
                return mappedStatement;
            }
        }
        return new MappedStatement.Builder(mappedStatement.getConfiguration(), mappedStatement.getId(),
                mappedStatement.getSqlSource(), mappedStatement.getSqlCommandType())
                .resource(mappedStatement.getResource())
                .databaseId(databaseId)
                .lang(mappedStatement.getLang())
                .fetchSize(mappedStatement.getFetchSize())
                .timeout(mappedStatement.getTimeout())
                .statementType(mappedStatement.getStatementType())
                .resultSetType(mappedStatement.getResultSetType())
                .parameterMap(mappedStatement.getParameterMap())
                .resultMaps(mappedStatement.getResultMaps())
                .resultOrdered(mappedStatement.isResultOrdered())
                .resultSets(StringUtils.join(mappedStatement.getResultSets(), ","))
                .keyGenerator(mappedStatement.getKeyGenerator())
                .keyProperty(StringUtils.join(mappedStatement.getKeyProperties(), ","))
                .keyColumn(StringUtils.join(mappedStatement.getKeyColumns(), ","))
                .cache(mappedStatement.getCache())
                .flushCacheRequired(mappedStatement.isFlushCacheRequired())
                .useCache(mappedStatement.isUseCache())
                .dirtySelect(mappedStatement.isDirtySelect())
                .build();
    }
}
