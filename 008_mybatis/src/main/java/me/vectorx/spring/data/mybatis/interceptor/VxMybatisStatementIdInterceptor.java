/*
 * Before a JDBC statement is prepared, puts the mapped statement id in an SQL comment on its own
 * line ahead of the SQL text, so the SQL sent to the database names its statement.
 */
package me.vectorx.spring.data.mybatis.interceptor;

import java.lang.reflect.Field;
import java.sql.Connection;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.DefaultReflectorFactory;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

@Intercepts({
        @Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class}),
})
public class VxMybatisStatementIdInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        StatementHandler statementHandler = (StatementHandler) invocation.getTarget();

        MetaObject mo = MetaObject.forObject(statementHandler, SystemMetaObject.DEFAULT_OBJECT_FACTORY, SystemMetaObject.DEFAULT_OBJECT_WRAPPER_FACTORY, new DefaultReflectorFactory());

        // Only handlers exposing a "delegate" property are rewritten; others proceed unchanged.
        if (mo.hasGetter("delegate")) {
            MappedStatement ms = (MappedStatement) mo.getValue("delegate.mappedStatement");

            // sql 문 앞에 statement id 삽입
            BoundSql bSql = statementHandler.getBoundSql();
            Field field = bSql.getClass().getDeclaredField("sql");
            field.setAccessible(true);
            field.set(bSql, new StringBuilder()
                    .append("\n")
                    .append("/* ")
                    .append(ms.getId())
                    .append(" */")
                    .append("\n")
                    .append(bSql.getSql()).toString());

            return invocation.proceed();

        } else {
            return invocation.proceed();
        }
    }
}
