package me.vectorx.spring.data.mybatis.pagination.dialect.replace;

import me.vectorx.spring.data.mybatis.pagination.dialect.VxReplaceSql;

/**
 * SQL Server 의 WITH (NOLOCK) 힌트는 sql parser 가 해석하지 못하므로 parsing 전에 치환하고, 생성된 sql 에서 복구한다.
 */
public class SimpleWithNolockReplaceSql implements VxReplaceSql {
    protected String WITHNOLOCK = ", PAGEWITHNOLOCK";

    @Override
    public String replace(String sql) {
        // "t a WITH (NOLOCK)" 는 "t a, PAGEWITHNOLOCK" 처럼 테이블 목록으로 parsing 된다
        return sql.replaceAll("((?i)with\\s*\\(\\s*nolock\\s*\\))", WITHNOLOCK);
    }

    @Override
    public String restore(String sql) {
        return sql.replace(WITHNOLOCK, " WITH (NOLOCK)");
    }
}
