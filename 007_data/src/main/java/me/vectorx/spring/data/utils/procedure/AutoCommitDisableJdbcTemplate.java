package me.vectorx.spring.data.utils.procedure;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 프로시저 호출을 auto-commit 이 꺼진 커넥션(트랜잭션) 안에서 실행하는 JdbcTemplate.
 * PostgreSQL 의 refcursor 는 트랜잭션 안에서만 읽을 수 있다. 이미 트랜잭션이 있으면 그 트랜잭션에 참여한다.
 */
public class AutoCommitDisableJdbcTemplate extends JdbcTemplate {

    private final TransactionTemplate transactionTemplate;

    public AutoCommitDisableJdbcTemplate(DataSource dataSource) {
        super(dataSource);
        this.transactionTemplate = new TransactionTemplate(new DataSourceTransactionManager(dataSource));
    }

    @Override
    public <T> T execute(CallableStatementCreator csc, CallableStatementCallback<T> action) throws DataAccessException {
        return this.transactionTemplate.execute(status -> super.execute(csc, action));
    }
}
