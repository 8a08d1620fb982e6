/*
 * Finds the configured inbound interface definition that matches the current HTTP request, and
 * records that request's data for interface logging. getAppropriateInboundInterface first looks in
 * a cache keyed by URI, method, system code and channel code. On a miss, getInboundInterfaces
 * scans the store for inbound web and REST entries that match the method and URL pattern. The
 * candidates are then narrowed by system code, channel code and client IP, and the first one left
 * is cached. The system and channel codes come from the process info that VxProcessInfoFilter sets
 * up earlier in the request. writeInboundInterfaceMessage stands apart and reads bodies through
 * the request and response wrappers.
 */
package me.vectorx.spring.mvc.logging.interfaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.cache.VxCacheManagerSupport;
import me.vectorx.spring.core.utils.VxNetUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceDirection;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceLogType;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceType;
import me.vectorx.spring.data.logging.interfaces.store.VxInterfaceInfoStore;
import me.vectorx.spring.data.logging.interfaces.utils.VxInterfaceLoggingHelper;
import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.mvc.filter.VxApplicationRequestWrapper;
import me.vectorx.spring.mvc.filter.VxApplicationResponseWrapper;
import me.vectorx.spring.mvc.process.VxProcessInfoWebUtils;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.Cache;

@UtilityClass
public class VxWebInterfaceInfoStoreHelper {

    /**
     * Returns null when no entry matches the URL, method or system code. It throws
     * NOT_ALLOWED_INTERFACE when channel filtering removes every candidate, or when the IP check
     * rejects every candidate.
     */
    public static VxInterfaceInfo getAppropriateInboundInterface(VxInterfaceInfoStore interfaceInfoStore, HttpServletRequest request) {
        // 从缓存中获取接口信息
        VxInterfaceInfo cachedInterfaceInfo = getCachedInterfaceInfo(request);
        // The cache key does not include the client IP, so a cached hit must still be checked
        // against the caller's address. With the flag set to true, the check throws rather than
        // returning an empty list.
        if (cachedInterfaceInfo != null) {
            // 缓存命中时仍需按照当前请求端 IP 地址进行验证
            List<VxInterfaceInfo> validatedCachedInfos = validateRequestIpAddress(Collections.singletonList(cachedInterfaceInfo), true);
            return validatedCachedInfos.isEmpty() ? null : validatedCachedInfos.get(0);
        }

        // 获取所有符合条件的接口信息
        List<VxInterfaceInfo> interfacesInfos = getInboundInterfaces(interfaceInfoStore, request);

        // 如果没有符合条件的接口信息，则返回 null
        if (interfacesInfos == null || interfacesInfos.size() < 1)
            return null;

        // 仅在 systemCode 不为空时按照系统编码过滤
        String requestSystemCode = VxProcessInfoWebUtils.getCurrentProcessInfo().getSystemCode();
        // A null request system code keeps every candidate. Otherwise an entry whose system code
        // is null or different is removed, because StringUtils.equals treats only two nulls as
        // equal.
        if (requestSystemCode != null) {
            // removeIf needs a mutable list; getInboundInterfaces returns a new LinkedList for
            // this reason.
            interfacesInfos.removeIf(info -> !StringUtils.equals(info.getSystemCode(), requestSystemCode));
        }

        // 如果经过 systemCode 过滤后没有符合条件的接口信息，则返回 null
        if (interfacesInfos.size() < 1)
            return null;

        // ********************************************************************************************************
        // * 按照系统渠道编码过滤接口
        // ********************************************************************************************************
        // 仅在 channelCode 不为空时进行过滤
        String requestChannelCode = VxProcessInfoWebUtils.getCurrentProcessInfo().getChannelCode();
        if (requestChannelCode != null) {
            // Only entries that limit by channel and list at least one allowed channel can be
            // removed. For example, with request channel "A", an entry allowing only ["B"] is
            // dropped, while an entry with limitByChannel false is kept.
            interfacesInfos.removeIf(info -> {
                // 确保当前接口信息对象启用了渠道编号的约束
                if (!info.isLimitByChannel() || info.getAllowedChannels() == null || info.getAllowedChannels().size() < 1)
                    return false;

                // 检查当前请求对应的渠道编号是否包含在了当前接口配置信息中
                boolean hasChannel = CollectionUtils.find(info.getAllowedChannels(), channelCode -> Objects.equals(requestChannelCode, channelCode)) != null;
                return !hasChannel;
            });
        }

        // 如果经过 channelCode 过滤后没有符合条件的接口信息，则抛出异常
        if (interfacesInfos.size() < 1)
            throw VxDataResponseCodes.NOT_ALLOWED_INTERFACE.exception();

        // ********************************************************************************************************
        // * 按照 IP 地址进行过滤
        // ********************************************************************************************************
        // 进行 IP 地址过滤
        interfacesInfos = validateRequestIpAddress(interfacesInfos, true);

        // 如果经过 ip 地址过滤后没有符合条件的接口信息，则返回 null
        if (interfacesInfos.size() < 1)
            return null;

        // 将匹配到的接口信息缓存并返回第一个结果
        setCachedInterfaceInfo(request, interfacesInfos.get(0));
        // When several entries survive, the first wins, so the result follows the iteration order
        // of the store's map.
        return interfacesInfos.get(0);
    }

    /**
     * Keeps entries that are INBOUND, of type WEB_PAGE, REST_API_JSON or REST_API_XML, and whose
     * URL pattern matches the request URI. An entry with a null HTTP method matches any method;
     * otherwise its toString() must equal request.getMethod() exactly.
     */
    private static List<VxInterfaceInfo> getInboundInterfaces(VxInterfaceInfoStore interfaceInfoStore, HttpServletRequest request) {
        // 获取所有接口信息
        List<VxInterfaceInfo> interfacesInfos = new LinkedList<>();
        Map<String, VxInterfaceInfo> interfaceInfoMap = interfaceInfoStore.getAll();
        for (Map.Entry<String, VxInterfaceInfo> entry : interfaceInfoMap.entrySet()) {
            VxInterfaceInfo interfaceInfo = entry.getValue();

            // 过滤非入站方向的接口
            if (!VxInterfaceDirection.INBOUND.equals(interfaceInfo.getDirection()))
                continue;

            // 仅保留网页及 REST 类型的接口
            if (!EnumSet.of(VxInterfaceType.WEB_PAGE, VxInterfaceType.REST_API_JSON, VxInterfaceType.REST_API_XML).contains(interfaceInfo.getType()))
                continue;

            // 验证 http method (若有指定)
            if (interfaceInfo.getHttpMethod() != null && !request.getMethod().equals(interfaceInfo.getHttpMethod().toString()))
                continue;

            // 符合条件的接口信息
            if (VxWebUtils.matchUrlPattern(interfaceInfo.getUrl(), request.getRequestURI()))
                interfacesInfos.add(interfaceInfo);
        }
        return interfacesInfos;
    }

    /**
     * 通过 HttpServletRequest 获取缓存的接口信息
     *
     * @param request HttpServletRequest
     * @return 缓存的接口信息
     */
    private static VxInterfaceInfo getCachedInterfaceInfo(HttpServletRequest request) {
        // Any exception during the lookup, including a failed cast, is swallowed and treated as a
        // cache miss.
        try {
            Cache cache = VxCacheManagerSupport.getCache("VX-INBOUND-INTERFACE");
            if (cache == null)
                return null;

            String cacheKey = getCacheKey(request);
            return (VxInterfaceInfo) cache.get(cacheKey);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 将接口信息按照当前请求缓存起来
     *
     * @param request HttpServletRequest
     * @param interfaceInfo 当前接口信息
     */
    private static void setCachedInterfaceInfo(HttpServletRequest request, VxInterfaceInfo interfaceInfo) {
        // Caching is best effort: a missing cache or any exception leaves the resolution uncached
        // but still returned.
        try {
            Cache cache = VxCacheManagerSupport.getCache("VX-INBOUND-INTERFACE");
            if (cache == null)
                return;

            String cacheKey = getCacheKey(request);
            cache.put(cacheKey, interfaceInfo);
        } catch (Exception ignored) {
        }
    }

    /**
     * Example key: "/api/orders:POST:SYS1:WEB". A null code is concatenated as the text "null", so
     * requests with and without codes get different keys.
     */
    private static String getCacheKey(HttpServletRequest request) {
        return request.getRequestURI() + ":" + request.getMethod()
                + ":" + VxProcessInfoWebUtils.getCurrentProcessInfo().getSystemCode()
                + ":" + VxProcessInfoWebUtils.getCurrentProcessInfo().getChannelCode();
    }

    /**
     * 验证当前请求的 IP 地址是否合法
     *
     * <p>
     * 如果当前没有配置相关白名单(IP 地址约束)，则允许任何请求访问
     * 如果配置了相应的白名单约束，则只有在白名单范围内的请求才会被允许访问当前接口
     * </p>
     */
    private static List<VxInterfaceInfo> validateRequestIpAddress(List<VxInterfaceInfo> interfacesInfos, boolean occurException) {
        // 存储验证通过后的接口信息集合
        List<VxInterfaceInfo> validatedInterfaceInfos = new ArrayList<>();

        // 获取请求方法对应的 IP 地址信息
        String currentIpAddress = VxWebUtils.getClientIp();
        // 如果当前请求端为局域网 IP，则直接进行放行
        if (VxNetUtils.isLocalAreaIp(currentIpAddress)) {
            // Callers on a local-area network bypass every whitelist, and the input list object
            // itself is returned, with no exception even if it is empty.
            return interfacesInfos;
        }

        for (VxInterfaceInfo interfaceInfo : interfacesInfos) {
            // 确保当前接口信息对象启用了 IP 地址约束，并且允许访问的 IP 地址不为空 则才进行相关 IP 验证
            if (!interfaceInfo.isLimitByIpAddress() || StringUtils.isEmpty(interfaceInfo.getAllowedIpAddresses())) {
                validatedInterfaceInfos.add(interfaceInfo);
                continue;
            }

            // The allowed list is split on commas without trimming, so any surrounding spaces stay
            // part of each entry passed to checkIPMatching.
            String[] ipAddresses = interfaceInfo.getAllowedIpAddresses().split(",");

            // 遍历验证当前请求请求端 IP 地址是否属于任何一份允许访问的 IP 地址内
            for (String addr : ipAddresses) {
                // 当前请求端 IP 地址属于允许访问的 IP 地址范围内
                if (VxNetUtils.checkIPMatching(addr, currentIpAddress)) {
                    validatedInterfaceInfos.add(interfaceInfo);
                    // break stops after the first matching address, so an interface is added at
                    // most once.
                    break;
                }
            }
        }

        // 没有通过 IP 地址验证
        if (occurException && validatedInterfaceInfos.size() < 1)
            throw VxDataResponseCodes.NOT_ALLOWED_INTERFACE.exception();

        // Reached with an empty list only when occurException is false.
        return validatedInterfaceInfos;
    }

    /**
     * 将当前请求/响应相关的接口调用信息写入到 extractedInfo 内，通过 VxApplicationRequestWrapper / VxApplicationResponseWrapper 完成请求/响应信息的读取
     *
     * @param interfaceInfo 待写出的接口信息对象
     * @param extractedInfo 已抽取到的基本信息
     */
    public static void writeInboundInterfaceMessage(VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo) {
        // 获取当前响应对象
        HttpServletResponse currentResponse = VxWebUtils.getCurrentResponse();
        // Without the response wrapper there is no captured body to read, so nothing is written
        // and adjustInterfaceMessage is skipped.
        if (currentResponse == null || !(currentResponse instanceof VxApplicationResponseWrapper))
            return;

        // 获取当前的数据配置信息
        VxDataProperties dataProperties = VxApplicationContextProvider.getBeanSafety(VxDataProperties.class);

        // 获取指定的日志类别配置信息
        VxInterfaceLogType logType = interfaceInfo != null ?  interfaceInfo.getLogType() : dataProperties.getLogging().getInterfaces().getDefaults().getLogType();

        // 当前请求是文件附件请求
        boolean isFileStreamResponse = VxWebUtils.isFileAttachmentResponse(VxWebUtils.getCurrentResponse());

        // 写出请求信息
        boolean isWriteRequest = VxInterfaceLogType.ONLY_REQUEST.equals(logType) || VxInterfaceLogType.ALL.equals(logType);

        // 如果当前请求处理过程存在异常，强制进行请求数据写出
        if (isWriteRequest || !extractedInfo.isSuccess()) {
            // 写出请求头/请求参数等信息
            extractedInfo.setRequestHeader(VxWebUtils.getRequestHeaders(null));
            // The request is written when the log type is ONLY_REQUEST or ALL, or when
            // extractedInfo reports a failure. The body read that follows casts the current
            // request to VxApplicationRequestWrapper, so the request must be wrapped whenever this
            // branch runs.
            extractedInfo.setRequestParam(VxWebUtils.getQueryParam(null));

            // 获取请求内容
            extractedInfo.setRequestContent(((VxApplicationRequestWrapper) VxWebUtils.getCurrentRequest()).getRequestContent());
        }

        // 不是文件附件响应 且 写出响应信息
        boolean isWriteResponse = !isFileStreamResponse && (VxInterfaceLogType.ONLY_RESPONSE.equals(logType) || VxInterfaceLogType.ALL.equals(logType));

        // 如果当前请求处理过程存在异常，强制进行响应数据写出
        if ((isWriteResponse || !extractedInfo.isSuccess()) && !isFileStreamResponse) {
            // 写出响应头信息
            extractedInfo.setResponseHeader(VxWebUtils.getResponseHeaders(null));
            // 获取响应内容
            extractedInfo.setResponseContent(((VxApplicationResponseWrapper) currentResponse).getResponseContent());
        }

        // 调整接口消息
        VxInterfaceLoggingHelper.adjustInterfaceMessage(extractedInfo);
    }
}
