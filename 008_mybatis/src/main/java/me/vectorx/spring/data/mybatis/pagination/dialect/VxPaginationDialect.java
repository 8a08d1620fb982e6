package me.vectorx.spring.data.mybatis.pagination.dialect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import me.vectorx.spring.data.mybatis.pagination.domain.Order;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;

/**
 * 한 statement 실행에 대한 페이징 sql / 전체 건수 sql 생성기.
 * <p>
 * 생성자에서 init() 을 호출한다. 하위 클래스는 init() 에서 자신의 준비를 마친 뒤 createSql() 을 한 번 호출한다.
 * 페이징 범위 값(__offset, __limit ...)은 setPageParameter 로 parameter mapping 뒤에 추가되므로,
 * 페이징 sql 의 해당 '?' 는 원래 sql 의 '?' 뒤에 와야 한다.
 */
@Getter
public abstract class VxPaginationDialect {

    protected MappedStatement mappedStatement;
    protected Object parameterObject;
    protected PageBounds pageBounds;

    /**
     * 원래 statement 의 BoundSql
     */
    protected BoundSql boundSql;

    /**
     * 페이징 sql 의 parameter mapping (원래 mapping + 페이징 파라미터)
     */
    protected List<ParameterMapping> parameterMappings;

    /**
     * 페이징 파라미터 값 (이름 → 값)
     */
    protected Map<String, Object> pageParameters = new HashMap<>();

    private String pageSql;
    private String countSql;

    protected VxPaginationDialect(MappedStatement mappedStatement, Object parameterObject, PageBounds pageBounds) {
        this.mappedStatement = mappedStatement;
        this.parameterObject = parameterObject;
        this.pageBounds = pageBounds;
        init();
    }

    protected void init() {
        this.boundSql = mappedStatement.getBoundSql(parameterObject);
        this.parameterMappings = new ArrayList<>(boundSql.getParameterMappings());
    }

    /**
     * 원래 sql (끝의 ';' 제거) 로 페이징 sql 과 전체 건수 sql 을 만든다.
     */
    protected void createSql() {
        String sql = boundSql.getSql().trim();
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }
        this.pageSql = getLimitString(sql, pageBounds.getOffset(), pageBounds.getLimit(), pageBounds.getOrders());
        this.countSql = getCountString(sql);
    }

    /**
     * 페이징 파라미터를 추가한다. 호출 순서가 sql 의 '?' 순서와 같아야 한다.
     */
    public void setPageParameter(String name, Object value, Class<?> type) {
        parameterMappings.add(new ParameterMapping.Builder(mappedStatement.getConfiguration(), name, type).build());
        pageParameters.put(name, value);
    }

    protected abstract String getLimitString(String sql, int offset, int limit, List<Order> orders);

    protected abstract String getCountString(String sql);
}
