/*
 * Before pagination, puts a space between a bind marker and a '||' that directly follows it, so
 * '?||name' becomes '? ||name'; restore returns its input unchanged.
 */
package me.vectorx.spring.data.mybatis.pagination.dialect.replace;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxReplaceSql;

public class OracleStringConnectionReplaceSql implements VxReplaceSql {
    protected String WITHNOLOCK = ", PAGEWITHNOLOCK";

    @Override
    public String replace(String sql) {
        // oracle 스트링 커넥션 ?|| 을 ? || 처럼 변환되도록 처리
        return sql.replaceAll("\\?[|][|]", "? ||");
    }

    @Override
    public String restore(String sql) {
        return sql;
    }
}
