/*
 * Servlet filter that runs once per request. It ensures a process info exists in the thread
 * context and stores it as a request attribute. It then fills in the system and channel codes from
 * the optional resolvers, falling back to configured defaults, and continues the chain. Downstream
 * code, such as the interface lookup and its cache key, reads these codes. In all cases the
 * thread-local copy is removed when the request finishes.
 */
package me.vectorx.spring.mvc.process;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.core.process.VxProcessInfo;
import me.vectorx.spring.core.process.VxProcessInfoContextHolder;
import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.core.properties.VxProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.Ordered;
import org.springframework.lang.Nullable;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * <p>
 * 用于初始化 VxProcessInfo 相关信息的请求过滤器 优先级仅次于最高优先级 (HIGHEST_PRECEDENCE + 1)
 * </p>
 */
public class VxProcessInfoFilter extends OncePerRequestFilter implements Ordered {

    /**
     * Vx 配置属性信息
     */
    private VxProperties vxProperties;

    /**
     * 处理系统标识策略
     */
    private VxSystemCodeResolver systemCodeResolver;

    /**
     * 处理系统渠道标识策略
     */
    private VxChannelCodeResolver channelCodeResolver;

    /**
     * Either resolver may be null, in which case that code is left as it already is on the process
     * info.
     */
    public VxProcessInfoFilter(VxProperties vxProperties, @Nullable VxSystemCodeResolver systemCodeResolver, @Nullable VxChannelCodeResolver channelCodeResolver) {
        this.vxProperties = vxProperties;
        this.systemCodeResolver = systemCodeResolver;
        this.channelCodeResolver = channelCodeResolver;
    }

    @Override
    public int getOrder() {
        // HIGHEST_PRECEDENCE + 1 lets only a filter ordered at HIGHEST_PRECEDENCE run before this
        // one, so later filters see the codes already set.
        return Ordered.HIGHEST_PRECEDENCE + 1;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // request.getSession() creates a session when none exists; the processId attribute read
        // from it is discarded. defaultString substitutes the default only for a null result, not
        // for an empty string. The finally block clears the thread-local copy even when the chain
        // throws, so a reused thread does not carry this request's info into the next one. The
        // request attribute copy is left in place.
        try {
            // 确保当前 ThreadLocal 上下文内存在 ProcessInfo 信息
            VxProcessInfo processInfo = VxProcessInfoUtils.createIfNotExists();
            // 将当前上下文 ProcessInfo 实例依据请求存储到相应的位置上
            VxProcessInfoWebUtils.storeProcessInfo(processInfo);

            // 读取 Session 内的处理过程编号（暂不进行业务处理）
            request.getSession().getAttribute("processId");

            // (系统标识)处理策略不为空
            if (systemCodeResolver != null) {
                // 解析当前系统标识
                String requestSystemCode = StringUtils.defaultString(systemCodeResolver.resolveSystemCode(request), vxProperties.getCore().getProcessInfo().getDefaultSystemCode());
                // 实例化并初始化系统标识
                VxProcessInfoWebUtils.getCurrentProcessInfo().setSystemCode(requestSystemCode);
            }

            // 系统渠道标识处理策略不为空
            if (channelCodeResolver != null) {
                // 解析当前系统渠道标识
                String requestChannelCode = StringUtils.defaultString(channelCodeResolver.resolveChannelCode(request), vxProperties.getCore().getProcessInfo().getDefaultChannelCode());
                // 实例化并初始化系统渠道标识
                VxProcessInfoWebUtils.getCurrentProcessInfo().setChannelCode(requestChannelCode);
            }

            // 过滤器继续执行
            filterChain.doFilter(request, response);
        } finally {
            // 移除当前上下文内的相关 ProcessInfo 信息
            VxProcessInfoContextHolder.removeCurrentProcessInfo();
        }
    }
}
