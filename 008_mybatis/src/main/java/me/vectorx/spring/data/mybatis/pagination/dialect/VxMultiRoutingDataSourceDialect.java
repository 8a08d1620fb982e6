/*
 * Routes pagination to a vendor dialect chosen by the statement's databaseId, and hands page and
 * count SQL to it. During init the parent setup runs first. Then the vendor class name is read
 * from the configured pagination dialect map and that class is built by reflection with this
 * object and the page bounds. Only after that is createSql called. A vendor that is unmapped or
 * fails to build ends init with NOT_SUPPORTED_PAGINATION_VENDOR.
 */
package me.vectorx.spring.data.mybatis.pagination.dialect;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.mybatis.pagination.dialect.vendor.VxPaginationVendorDialect;
import me.vectorx.spring.data.mybatis.pagination.domain.Order;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;
import me.vectorx.spring.data.mybatis.properties.VxDataMybatisProperties;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.MappedStatement;

@Slf4j
public class VxMultiRoutingDataSourceDialect extends VxPaginationDialect {

    /**
     * Set in init; getCountString and the last step of getLimitString use it without a null check,
     * so both depend on init having succeeded.
     */
    private VxPaginationVendorDialect dialect;

    public VxMultiRoutingDataSourceDialect(MappedStatement mappedStatement, Object parameterObject, PageBounds pageBounds) {
        super(mappedStatement, parameterObject, pageBounds);
    }

    @Override
    protected void init() {
        super.init();
        dialect = getVendorDialect(mappedStatement.getDatabaseId());
        if (dialect == null) {
            // 정의된 페이징테이블 벤더가 없으면 로직에서 종료
            throw VxDataResponseCodes.NOT_SUPPORTED_PAGINATION_VENDOR.exception();
        }
        super.createSql();
    }

    @Override
    protected String getLimitString(String sql, int offset, int limit, List<Order> orders) {
        // Without a statement, a configuration or a databaseId, the SQL is returned without
        // paging.
        if (mappedStatement == null ||
                mappedStatement.getConfiguration() == null ||
                mappedStatement.getDatabaseId() == null) {
            return sql;
        }

        // Example: limit 0 with no orders leaves the SQL as it is. Otherwise the vendor dialect
        // works from the page bounds given at construction, not from the offset, limit and orders
        // passed here.
        if (limit <= 0 && CollectionUtils.isEmpty(orders)) {
            return sql;
        }

        return dialect.getPageSql(sql);
    }

    @Override
    protected String getCountString(String sql) {
        return dialect.getCountSql(sql);
    }

    /**
     * Returns null for an unmapped databaseId, for reflection failures (logged as errors) and for
     * a class that cannot be found (logged as a warning); init turns null into an exception.
     */
    private VxPaginationVendorDialect getVendorDialect(String databaseId) {
        try {
            // 데이터베이스 아이디에 설정된 벤더 dialect 클래스를 생성
            String vectorDialectClassName = this.findVectorDialectClassName(databaseId);

            if (StringUtils.isEmpty(vectorDialectClassName)) {
                return null;
            }

            // The configured class needs a public constructor taking (VxPaginationDialect,
            // PageBounds); this object is passed as the first argument.
            VxPaginationVendorDialect dialect = (VxPaginationVendorDialect) Class.forName(vectorDialectClassName)
                    .getConstructor(VxPaginationDialect.class, PageBounds.class)
                    .newInstance(this, pageBounds);
            return dialect;
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            log.error(e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            log.warn(e.getMessage(), e);
        }
        return null;
    }

    private String findVectorDialectClassName(String databaseId) {
        VxDataMybatisProperties mybatisProp = VxApplicationContextProvider.getBean(VxDataMybatisProperties.class);
        return mybatisProp.getPagination().getDialect().get(databaseId);
    }
}
