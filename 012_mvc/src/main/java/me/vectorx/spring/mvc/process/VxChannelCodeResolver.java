package me.vectorx.spring.mvc.process;

import javax.servlet.ServletRequest;

/**
 * <p>
 * 从 Http 请求中提取并解析系统渠道标识编号的基本策略
 * </p>
 */
public interface VxChannelCodeResolver {

    /**
     * 从给定的请求对象内提取系统渠道标识编码
     *
     * @param request ServletRequest
     * @return 系统渠道标识编码
     */
    String resolveChannelCode(ServletRequest request);
}
