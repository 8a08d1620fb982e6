package me.vectorx.spring.mvc.logging.interfaces;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Web 网页接口日志输出请求过滤器
 * </p>
 */
public interface VxWebInterfaceLoggingFilter {

    /**
     * 检查当前日志输出过滤处理器是否支持对指定的请求进行处理
     *
     * @param request HttpServletRequest
     * @return true - 支持 / false - 不支持
     */
    boolean supports(HttpServletRequest request);
}
