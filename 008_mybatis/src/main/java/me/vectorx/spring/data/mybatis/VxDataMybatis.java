package me.vectorx.spring.data.mybatis;

/**
 * VxData mybatis module
 *
 * @see me.vectorx.spring.data.mybatis.interceptor.VxMybatisLoggingInterceptor
 * @see me.vectorx.spring.data.mybatis.interceptor.VxMybatisStatementIdInterceptor
 * @see me.vectorx.spring.data.mybatis.interceptor.VxMybatisPaginationInterceptor
 * @see me.vectorx.spring.data.mybatis.interceptor.VxMybatisParameterModifierInterceptor
 */
public class VxDataMybatis {
}
