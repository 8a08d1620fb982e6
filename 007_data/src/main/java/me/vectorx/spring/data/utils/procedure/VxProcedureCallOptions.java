package me.vectorx.spring.data.utils.procedure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;

/**
 * 프로시저(함수) 호출 옵션
 *
 * @param <R> 결과 타입 (Map 또는 기본 생성자가 있는 bean)
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VxProcedureCallOptions<R> {
    /** 데이터소스 명, null 이면 현재 데이터소스 */
    private String datasourceName;
    /** 프로시저(함수) 명 */
    private String procedureName;
    /** 스키마 명 */
    private String schemaName;
    /** 데이터베이스 명 */
    private String databaseName;
    /** 파라미터 정의, null 이면 DB 메타데이터에서 조회 */
    private List<SqlParameter> sqlParameters;
    /** 파라미터 정의 변경 hook */
    private Function<List<SqlParameter>, List<SqlParameter>> customizeSqlParameters;
    /** 입력 파라미터 (Map 또는 bean) */
    private Object parameter;
    /** 결과 타입 */
    private Class<R> resultClass;
    /** 입력 파라미터 키 변환기 (순서대로 적용) */
    private List<KeyConverter> parameterKeyConverters;
    /** 결과 키 변환기 (순서대로 적용) */
    private List<KeyConverter> returnKeyConverters;
    /** 결과셋 이름별 RowMapper */
    private Map<String, RowMapper<?>> returningResultRowMapperMap;
    /** SimpleJdbcCall 변경 hook */
    private Function<SimpleJdbcCall, SimpleJdbcCall> customizeJdbcCall;
    /** 함수 호출 여부 */
    private boolean function;
    /** 프로시저 반환값 여부 */
    private boolean hasReturnValue;

    /**
     * Replaces null converter lists with empty ones, since the manager iterates them without a
     * null check.
     */
    public void nomarlize() {
        if (this.parameterKeyConverters == null) {
            this.parameterKeyConverters = new ArrayList<>();
        }
        if (this.returnKeyConverters == null) {
            this.returnKeyConverters = new ArrayList<>();
        }
    }

    /**
     * 파라미터/결과 키 변환기. 빈 문자열이나 null 을 반환하면 해당 항목은 제외된다.
     */
    @FunctionalInterface
    public interface KeyConverter {
        String convert(String key);
    }
}
