/*
 * Carries out a procedure or function call described by a VxProcedureCallOptions in fixed steps.
 * The options are normalized, then the parameter declarations are taken from the options or from
 * the subclass's catalog lookup. Input values are converted to a map, renamed by key converters
 * and matched to the declared names. A configured SimpleJdbcCall is then run. Procedure results
 * are renamed by the return key converters and may be copied into a result class. Subclasses
 * supply the parameter lookup and choose which parameters are result sets. Any failure is rethrown
 * as DATA_ACCESS_ERROR.
 */
package me.vectorx.spring.data.utils.procedure;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxBeanUtils;
import me.vectorx.spring.core.utils.VxMapUtils;
import me.vectorx.spring.core.utils.data.VxBiValue;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.utils.VxSqlHelper;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlInOutParameter;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.lang.NonNull;
import org.springframework.util.ClassUtils;

@Slf4j
public abstract class VxProcedureManager {
    /**
     * Shared by every call made through this manager. Both constructors make its result maps
     * case-insensitive, so output names are found whatever case the database returns.
     */
    protected JdbcTemplate jdbcTemplate;

    /**
     * Changes the case-insensitivity setting on the template passed in, which also affects its
     * other users.
     */
    public VxProcedureManager(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.jdbcTemplate.setResultsMapCaseInsensitive(true);
    }

    public VxProcedureManager(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
        this.jdbcTemplate.setResultsMapCaseInsensitive(true);
    }

    /**
     * Returns the declared parameters of the named routine in call order; call uses it only when
     * the options carry no explicit parameter list.
     */
    public abstract List<SqlParameter> getSqlParameters(String procedureName, String schemaName, String databaseName, String dataSourceName);

    /**
     * Names the declared parameters that come back as result sets; null means no default row
     * mappers are registered.
     */
    protected abstract List<String> getResultSetKeys(List<SqlParameter> sqlParameters);

    /**
     * The steps depend on their order: options are normalized first because every later step reads
     * them, and parameters must be resolved before values can be mapped to their names. Checked
     * and unchecked failures are logged and wrapped in DATA_ACCESS_ERROR.
     */
    public <R> VxProcedureCallResult<R> call(@NonNull VxProcedureCallOptions<R> option) {
        try {
            normalizeOption(option);
            return VxSqlHelper.executeWithDataSourceName(option.getDatasourceName(), () -> {
                List<SqlParameter> sqlParameters;
                if (option.getSqlParameters() != null) {
                    sqlParameters = option.getSqlParameters();
                } else {
                    sqlParameters = getSqlParameters(
                            option.getProcedureName(), option.getSchemaName(),
                            option.getDatabaseName(), option.getDatasourceName());
                }
                // The customizer gets the resolved list, either explicit or looked up, and its
                // return value replaces it.
                if (option.getCustomizeSqlParameters() != null) {
                    sqlParameters = option.getCustomizeSqlParameters().apply(sqlParameters);
                }
                Map<String, Object> parameterMap = normalizeParameter(option.getParameter(), option);
                log.debug("normalized parameters : {}", parameterMap);
                parameterMap = mapParameter(parameterMap, sqlParameters, option);
                log.debug("mapped parameters : {}", parameterMap);
                SimpleJdbcCall jdbcCall = createSimpleJdbcCall(option);
                // The customize hook runs after the manager's own setup, so what it sets takes
                // effect at execution. On the function path the declared parameters are not added,
                // and the value from executeFunction bypasses normalizeReturnValue.
                if (option.isFunction()) {
                    jdbcCall = applyOptionFunctionJdbcCall(jdbcCall, option, sqlParameters);
                    if (option.getCustomizeJdbcCall() != null) {
                        jdbcCall = option.getCustomizeJdbcCall().apply(jdbcCall);
                    }
                    return VxProcedureCallResult.from(jdbcCall.executeFunction(option.getResultClass(), new MapSqlParameterSource(parameterMap)));
                } else {
                    jdbcCall = applyOptionProcedureJdbcCall(jdbcCall, option, sqlParameters);
                    if (option.getCustomizeJdbcCall() != null) {
                        jdbcCall = option.getCustomizeJdbcCall().apply(jdbcCall);
                    }
                    return VxProcedureCallResult.from(normalizeReturnValue(jdbcCall.execute(parameterMap), option));
                }
            });
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw VxDataResponseCodes.DATA_ACCESS_ERROR.exception(e);
        }
    }

    /**
     * Each call gets a fresh VxProcedureJdbcCall, because SimpleJdbcCall keeps its compiled state
     * once it has executed.
     */
    protected SimpleJdbcCall createSimpleJdbcCall(@NonNull VxProcedureCallOptions<?> option) {
        return new VxProcedureJdbcCall(jdbcTemplate);
    }

    /**
     * Column metadata lookup is turned off, so the parameters added at the end are the call's only
     * parameter list. Default HashMapRowMappers are registered only for result-set keys that have
     * no caller-supplied mapper; the caller's mappers are then added for every key they name.
     */
    protected SimpleJdbcCall applyOptionProcedureJdbcCall(SimpleJdbcCall jdbcCall, @NonNull VxProcedureCallOptions<?> option, List<SqlParameter> sqlParameters) {
        jdbcCall.withSchemaName(option.getSchemaName())
                .withProcedureName(option.getProcedureName())
                .withoutProcedureColumnMetaDataAccess();
        if (option.isHasReturnValue()) {
            jdbcCall.withReturnValue();
        }
        List<String> resultSetKeys = getResultSetKeys(sqlParameters);
        if (resultSetKeys != null) {
            for (String resultSetKey : resultSetKeys) {
                if (option.getReturningResultRowMapperMap() == null ||
                        !option.getReturningResultRowMapperMap().containsKey(resultSetKey)) {
                    HashMapRowMapper rowMapper = new HashMapRowMapper();
                    rowMapper.setKeyConverters(option.getReturnKeyConverters());
                    jdbcCall.returningResultSet(resultSetKey, rowMapper);
                }
            }
        }
        if (option.getReturningResultRowMapperMap() != null) {
            for (Map.Entry<String, RowMapper<?>> e : option.getReturningResultRowMapperMap().entrySet()) {
                jdbcCall.returningResultSet(e.getKey(), e.getValue());
            }
        }
        sqlParameters.stream().forEach(p -> jdbcCall.addDeclaredParameter(p));
        jdbcCall.setFunction(false);

        return jdbcCall;
    }

    /**
     * Sets the schema, the function name and the return-value slot, and leaves the other
     * declarations to JDBC metadata.
     */
    protected SimpleJdbcCall applyOptionFunctionJdbcCall(SimpleJdbcCall jdbcCall, @NonNull VxProcedureCallOptions<?> option, List<SqlParameter> sqlParameters) {
        jdbcCall.withSchemaName(option.getSchemaName())
                .withFunctionName(option.getProcedureName())
                .withReturnValue();
        jdbcCall.setFunction(true);
        return jdbcCall;
    }

    protected void normalizeOption(@NonNull VxProcedureCallOptions<?> option) {
        option.nomarlize();
    }

    /**
     * A null parameter object gives an empty map. Otherwise each key goes through every parameter
     * key converter in order. Entries whose final key is null or empty are dropped. When two keys
     * convert to the same name, the later one overwrites the earlier.
     */
    protected Map<String, Object> normalizeParameter(Object parameter, @NonNull VxProcedureCallOptions<?> option) {
        if (parameter == null) {
            return new HashMap<>();
        }
        Map<String, Object> parameterMap = VxMapUtils.objectToMap(parameter);
        if (CollectionUtils.isNotEmpty(option.getParameterKeyConverters())) {
            parameterMap = parameterMap.entrySet().stream().map(e -> {
                String key = e.getKey();
                for (VxProcedureCallOptions.KeyConverter keyConverter : option.getParameterKeyConverters()) {
                    key = keyConverter.convert(key);
                }
                return VxBiValue.of(key, e.getValue());
            }).filter(v -> StringUtils.isNotEmpty(v.getValue1()))
                    .collect(() -> new HashMap<>(),
                            (map, i) -> map.put(i.getValue1(), i.getValue2()),
                            (map1, map2) -> map1.putAll(map2));
        }
        return VxMapUtils.objectToMap(parameterMap);
    }

    /**
     * Changes the map it is given, then builds a LinkedHashMap in declared-parameter order. For
     * each declared name it takes the value of the first map key equal to it when case is ignored.
     * For example, with declared "userId" and map {"USERID"=5, "extra"=1} the result is
     * {"userId"=5}. Keys that match no declared parameter are dropped.
     */
    protected Map<String, Object> mapParameter(Map<String, Object> parameterMap, List<SqlParameter> sqlParameters, @NonNull VxProcedureCallOptions<?> option) {
        // Input parameters missing from the map are passed as null
        sqlParameters.stream()
                .filter(
                        param -> !hasParameterKey(param, parameterMap)
                ).filter(
                        param -> !(param instanceof SqlOutParameter) || (param instanceof SqlInOutParameter)
                ).forEach(
                        param -> parameterMap.put(param.getName(), null)
                );
        Map<String, Object> mappedParameterMap = new LinkedHashMap<>();
        for (SqlParameter sqlParameter : sqlParameters) {
            for (String mapKey : parameterMap.keySet()) {
                if (StringUtils.equalsIgnoreCase(sqlParameter.getName(), mapKey)) {
                    mappedParameterMap.put(sqlParameter.getName(), parameterMap.get(mapKey));
                    break;
                }
            }
        }
        return mappedParameterMap;
    }

    /**
     * Compares names without regard to case, as mapParameter does.
     */
    protected boolean hasParameterKey(SqlParameter sqlParameter, Map<String, Object> parameterMap) {
        for (String mapKey : parameterMap.keySet()) {
            if (StringUtils.equalsIgnoreCase(sqlParameter.getName(), mapKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keys go through the return key converters in order, and entries whose key ends up empty are
     * dropped. The LinkedHashMap keeps the order of the JDBC output.
     */
    protected <R> R normalizeReturnValue(Map<String, Object> returnMap, @NonNull VxProcedureCallOptions<R> option) {
        Map<String, Object> resultMap = returnMap.entrySet().stream().map(e -> {
            String key = e.getKey();
            for (VxProcedureCallOptions.KeyConverter keyConverter : option.getReturnKeyConverters()) {
                key = keyConverter.convert(key);
            }
            return VxBiValue.of(key, e.getValue());
        }).filter(v -> StringUtils.isNotEmpty(v.getValue1()))
                .collect(() -> new LinkedHashMap<>(),
                        (map, i) -> map.put(i.getValue1(), i.getValue2()),
                        (map1, map2) -> map1.putAll(map2));

        // A result class that is not a Map is built with its no-arg constructor and filled from
        // the map. If there is no such constructor, or the instance cannot be created, null is
        // returned.
        if (option.getResultClass() != null && !Map.class.isAssignableFrom(option.getResultClass())) {
            Constructor<R> constructor = ClassUtils.getConstructorIfAvailable(option.getResultClass());
            if (constructor == null) {
                log.error("No no-arg constructor available for {}", option.getResultClass().getName());
                return null;
            }
            try {
                R resultObj = constructor.newInstance();
                return (R) VxBeanUtils.populate(resultObj, resultMap);
            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException e) {
                log.error(e.getMessage(), e);
                return null;
            }
        }
        // With no result class, or a Map result class, the renamed map itself is returned.
        return (R) resultMap;
    }

}
