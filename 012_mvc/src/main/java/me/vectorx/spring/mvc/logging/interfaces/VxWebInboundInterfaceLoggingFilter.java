/*
 * Servlet filter that records inbound HTTP interface calls. Before the chain runs, it checks the
 * URL logging filters, looks up the matching interface definition, and initialises the per-request
 * context with extracted info. After the chain, it completes the extracted info (status, response
 * code, success) and decides whether to write a log. It then passes the info to each writer that
 * supports the interface. Exceptions in the logging phase are only logged, so they never replace
 * the request's own outcome.
 */
package me.vectorx.spring.mvc.logging.interfaces;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.DispatcherType;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.data.logging.interfaces.VxInterfaceLogWriter;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceLogType;
import me.vectorx.spring.data.logging.interfaces.setter.VxInterfaceExtractedInfoSetter;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoStore;
import me.vectorx.spring.data.properties.VxDataProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.web.filter.OncePerRequestFilter;

public class VxWebInboundInterfaceLoggingFilter extends OncePerRequestFilter implements Ordered {
    private Logger logger = LoggerFactory.getLogger(VxWebInboundInterfaceLoggingFilter.class);

    private List<VxWebInterfaceLoggingFilter> loggingFilters;
    private VxWebInboundInterfaceContextHolder contextHolder;
    private VxDataProperties properties;
    private VxInterfaceInfoStore interfaceInfoStore;
    private List<VxInterfaceLogWriter> writers;
    private ThreadPoolTaskScheduler loggingThreadPoolTaskScheduler;
    private VxInterfaceExtractedInfoSetter interfaceExtractedInfoSetter;

    public VxWebInboundInterfaceLoggingFilter(List<VxWebInterfaceLoggingFilter> loggingFilters,
                                              VxWebInboundInterfaceContextHolder contextHolder,
                                              VxDataProperties properties,
                                              VxInterfaceInfoStore interfaceInfoStore,
                                              List<VxInterfaceLogWriter> writers,
                                              ThreadPoolTaskScheduler loggingThreadPoolTaskScheduler,
                                              VxInterfaceExtractedInfoSetter interfaceExtractedInfoSetter) {
        this.loggingFilters = loggingFilters;
        this.contextHolder = contextHolder;
        this.properties = properties;
        this.interfaceInfoStore = interfaceInfoStore;
        this.writers = writers;
        this.loggingThreadPoolTaskScheduler = loggingThreadPoolTaskScheduler;
        this.interfaceExtractedInfoSetter = interfaceExtractedInfoSetter;
    }
    @Override
    public int getOrder() {
        // 낮을수록 가장 먼저 수행, HIGHEST_PRECEDENCE
        // 크면 클수록 가장 나중에 수행, LOWEST_PRECEDENCE
        return Ordered.LOWEST_PRECEDENCE - 2;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // Context Holder에 Current Request 할당
        boolean processInterfaceLogging = true;
        VxInterfaceInfo inboundInterfaceInfo = null;
        try {
            // Despite its name, isExcludeRequestFilter returns true when the request should be
            // logged.
            processInterfaceLogging = isExcludeRequestFilter(request);

            if(processInterfaceLogging) {
                inboundInterfaceInfo = VxWebInterfaceInfoStoreHelper.getAppropriateInboundInterface(interfaceInfoStore, request);

                // 수신전문이 설정에 없고 Default 설정에 의하여 Interface를 로깅하는게 아니라면 로깅을 하지 않음.
                if(inboundInterfaceInfo == null && !properties.getLogging().getInterfaces().getDefaults().getEnabled()) {
                    processInterfaceLogging = false;
                }
            }

            if(processInterfaceLogging) {
                // init must precede the next steps, because the extracted info is written into the
                // entry that contextHolder.get() returns.
                contextHolder.init(request, inboundInterfaceInfo);

                // 수신전문 정보 설정
                VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo = interfaceExtractedInfoSetter.set(inboundInterfaceInfo);
                contextHolder.get().setExtractedInfo(extractedInfo);
            }

            // The chain runs inside the try, so the finally block still logs when the handler
            // throws.
            filterChain.doFilter(request, response);
        }
        finally {
            try {
                if (processInterfaceLogging) {
                    // getWriters returns null when no context was set, which guards the holderInfo
                    // use below.
                    List<VxInterfaceLogWriter> writers = getWriters();
                    if (writers != null && writers.size() > 0) {
                        // after logging.
                        VxInterfaceHolderInfo holderInfo = contextHolder.get();
                        // afterSet must run before requiredWriteLog, because it fills in the
                        // success flag that the ON_ERROR checks read.
                        interfaceExtractedInfoSetter.afterSet(holderInfo.getInterfaceInfo(), holderInfo.getExtractedInfo());

                        // write log
                        if (requiredWriteLog()) {
                            // 수신전문 메시지 설정.
                            VxWebInterfaceInfoStoreHelper.writeInboundInterfaceMessage(holderInfo.getInterfaceInfo(), holderInfo.getExtractedInfo());

                            // Every supporting writer receives the same interface info and
                            // extracted info objects.
                            writers.forEach(writer ->
                                    writer.writeLog(holderInfo.getInterfaceInfo(), holderInfo.getExtractedInfo()));
                        }
                    }
                }
            }
            catch (Exception e) {
                // 로그 결과물을 기록하는 단계에서 오류가 발생해서는 안됨.
                logger.error(e.getMessage(), e);
            }
            // Placed after the inner try-catch, so a logging exception cannot skip it.
            contextHolder.clear(); // 필수. ThreadLocal 삭제.
        }
    }

    private boolean isExcludeRequestFilter(HttpServletRequest request) {
        // 외부요청만 처리, include, forward, error는 로깅 처리 하지 않음.
        if(request.getDispatcherType() != DispatcherType.REQUEST) {
            return false;
        }
        else {
            // With no logging filters, every top-level request qualifies. Otherwise every filter
            // must support the request, and the first refusal ends the loop.
            if(loggingFilters == null) {
                return true;
            }

            for(VxWebInterfaceLoggingFilter filter : loggingFilters) {
                if(!filter.supports(request)) {
                    return false;
                }
            }
            return true;
        }
    }

    private List<VxInterfaceLogWriter> getWriters() {
        // 로그 라이터가 없는 경우는 기록할 필요가 없으므로, 바로 제외.
        if(writers == null) {
            return null;
        }

        VxInterfaceHolderInfo holderInfo = contextHolder.get();

        // Holder 셋팅이 성공하지 않은 경우 Null.
        if(holderInfo == null) {
            return null;
        }

        // 각각 writer별로 지원여부 확인, 해당 인바운드 인터페이스를 Writer가 지원하는 경우 해당 Writer를 반환.
        return writers.stream()
                .filter(writer -> writer.supports(holderInfo.getInterfaceInfo(), holderInfo.getExtractedInfo()))
                .collect(Collectors.toList());
    }

    /**
     * 로그 기록이 필요한지 여부 반환.
     * @return 로그 기록 필요여부.
     */
    private boolean requiredWriteLog() {
        VxInterfaceHolderInfo holderInfo = contextHolder.get();

        if(holderInfo == null) {
            return false;
        }

        // 인터페이스 자체가 설정파일에 추가되어 있지는 않지만, Default Setting에 의한 Logging 처리 케이스
        if(holderInfo.getInterfaceInfo() == null) {
            VxInterfaceLogType logType = properties
                    .getLogging()
                    .getInterfaces()
                    .getDefaults()
                    .getLogType();

            // Example: log type ON_ERROR with a call marked successful returns false. Any other
            // log type, or a failed call, falls through to true.
            if(VxInterfaceLogType.ON_ERROR.equals(logType)
                && holderInfo.getExtractedInfo().isSuccess()) { // 오류 발생했을때만 로그를 기록하는 설정.

                return false;
            }
        }
        else {
            // 인터페이스 설정에 ON_ERROR 설정이 되어있고, 처리가 성공한 경우, 로그를 기록하지 않게 함.
            VxInterfaceLogType logType = holderInfo.getInterfaceInfo().getLogType();
            if(VxInterfaceLogType.ON_ERROR.equals(logType)
                    && holderInfo.getExtractedInfo().isSuccess()) { // 오류 발생했을때만 로그를 기록하는 설정.

                return false;
            }
        }

        return true;
    }
}
