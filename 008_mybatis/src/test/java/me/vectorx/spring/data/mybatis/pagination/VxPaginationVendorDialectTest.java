package me.vectorx.spring.data.mybatis.pagination;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.data.mybatis.pagination.dialect.VxPaginationDialect;
import me.vectorx.spring.data.mybatis.pagination.dialect.vendor.VxH2PaginationVendorDialect;
import me.vectorx.spring.data.mybatis.pagination.dialect.vendor.VxMySqlPaginationVendorDialect;
import me.vectorx.spring.data.mybatis.pagination.dialect.vendor.VxOraclePaginationVendorDialect;
import me.vectorx.spring.data.mybatis.pagination.dialect.vendor.VxPaginationVendorDialect;
import me.vectorx.spring.data.mybatis.pagination.dialect.vendor.VxSqlServerPaginationVendorDialect;
import me.vectorx.spring.data.mybatis.pagination.domain.Order;
import me.vectorx.spring.data.mybatis.pagination.domain.PageBounds;

import org.apache.ibatis.builder.StaticSqlSource;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;

/**
 * 벤더별 페이징 sql / 건수 sql 과 페이징 파라미터 순서 (3 페이지, 10 건, REG_DT 내림차순)
 */
class VxPaginationVendorDialectTest {

    private static final String SQL = "SELECT A.ID, A.NM FROM T_USER A WHERE A.NM = ? ORDER BY A.ID";

    @Test
    void h2UsesLimitOffsetAndPageOrders() {
        Result r = run(VxH2PaginationVendorDialect::new, SQL);

        assertThat(r.pageSql).isEqualTo("SELECT A.ID, A.NM FROM T_USER A WHERE A.NM = ? ORDER BY REG_DT DESC LIMIT ? OFFSET ?");
        assertThat(r.countSql).isEqualTo("SELECT count(1) FROM (SELECT A.ID, A.NM FROM T_USER A WHERE A.NM = ?) tmp_count");
        assertThat(r.params).isEqualTo("__limit=10,__offset=20");
    }

    @Test
    void mySqlBindsOffsetBeforeLimit() {
        Result r = run(VxMySqlPaginationVendorDialect::new, SQL);

        assertThat(r.pageSql).endsWith("ORDER BY REG_DT DESC LIMIT ?, ?");
        assertThat(r.params).isEqualTo("__offset=20,__limit=10");
    }

    @Test
    void oracleFiltersRownumOutsideOrderedSubquery() {
        Result r = run(VxOraclePaginationVendorDialect::new, SQL);

        assertThat(r.pageSql).isEqualTo("SELECT rows_.* FROM (SELECT row_.*, rownum as rownum_, COUNT(*) OVER () as paginationTotalCnt"
                + " FROM (SELECT A.ID, A.NM FROM T_USER A WHERE A.NM = ? ORDER BY REG_DT DESC) row_) rows_ WHERE rownum_ > ? AND rownum_ <= ?");
        assertThat(r.params).isEqualTo("__offset=20,__offsetEnd=30");
    }

    @Test
    void oracleFallbackForUnparsableSqlPutsWhereBeforeOrderBy() {
        Result r = run(VxOraclePaginationVendorDialect::new, "SELECT ID FROM T_USER CONNECT BY PRIOR ID = PID ??");

        assertThat(r.pageSql.replaceAll("\\s+", " ")).endsWith("PID ?? ) ORDER BY REG_DT DESC ) TMP_PAGE ) WHERE rownum_ > ? and rownum_ <= ? ORDER BY rownum_");
        assertThat(r.params).isEqualTo("__offset=20,__offsetEnd=30");
    }

    @Test
    void sqlServerKeepsNolockAndUsesOffsetFetch() {
        Result r = run(VxSqlServerPaginationVendorDialect::new, "SELECT A.ID FROM T_USER A WITH (NOLOCK) WHERE A.NM = ?");

        assertThat(r.pageSql).isEqualTo("SELECT row_.*, ROW_NUMBER() OVER ( ORDER BY row_.REG_DT DESC) AS __row_number__,"
                + " COUNT(*) OVER () as paginationTotalCnt FROM (SELECT A.ID FROM T_USER A WITH (NOLOCK) WHERE A.NM = ?) row_"
                + " ORDER BY row_.REG_DT DESC OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
        assertThat(r.countSql).isEqualTo("SELECT count(1) FROM (SELECT A.ID FROM T_USER A WITH (NOLOCK) WHERE A.NM = ?) tmp_count");
        assertThat(r.params).isEqualTo("__offset=20,__limit=10");
    }

    @Test
    void orderPropertyRejectsSqlText() {
        assertThatThrownBy(() -> Order.create("ID; DROP TABLE T_USER", "asc").getPropertyWithCheckInjection())
                .isInstanceOf(VxException.class);
    }

    private Result run(BiFunction<VxPaginationDialect, PageBounds, VxPaginationVendorDialect> vendor, String sql) {
        PageBounds pageBounds = new PageBounds();
        pageBounds.setPage(3);
        pageBounds.setLimit(10);
        pageBounds.getOrders().add(Order.create("REG_DT", "desc"));

        StatementDialect dialect = new StatementDialect(pageBounds);
        VxPaginationVendorDialect vendorDialect = vendor.apply(dialect, pageBounds);
        Result r = new Result();
        r.pageSql = vendorDialect.getPageSql(sql);
        r.countSql = vendorDialect.getCountSql(sql);
        r.params = dialect.getParameterMappings().stream().map(ParameterMapping::getProperty)
                .map(name -> name + "=" + dialect.getPageParameters().get(name)).collect(Collectors.joining(","));
        return r;
    }

    private static class Result {
        String pageSql;
        String countSql;
        String params;
    }

    /**
     * 벤더 dialect 가 페이징 파라미터를 등록할 대상 (파라미터 없는 statement)
     */
    private static class StatementDialect extends VxPaginationDialect {
        StatementDialect(PageBounds pageBounds) {
            super(new MappedStatement.Builder(new Configuration(), "test.select",
                    new StaticSqlSource(new Configuration(), "SELECT 1"), SqlCommandType.SELECT).build(), null, pageBounds);
        }

        @Override
        protected String getLimitString(String sql, int offset, int limit, List<Order> orders) {
            return sql;
        }

        @Override
        protected String getCountString(String sql) {
            return sql;
        }
    }
}
