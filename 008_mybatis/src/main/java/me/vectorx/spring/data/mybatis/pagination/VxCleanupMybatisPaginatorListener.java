/*
 * Servlet context listener whose only work is at shutdown: when the context is destroyed it calls
 * shutdownNow on VxMybatisPaginationInterceptor's static Pool, and startup does nothing.
 */
package me.vectorx.spring.data.mybatis.pagination;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import me.vectorx.spring.data.mybatis.interceptor.VxMybatisPaginationInterceptor;

public class VxCleanupMybatisPaginatorListener implements ServletContextListener {


    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {

    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        VxMybatisPaginationInterceptor.Pool.shutdownNow();
    }
}
