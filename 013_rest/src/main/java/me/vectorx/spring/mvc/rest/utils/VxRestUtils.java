/*
 * Reads the REST API header for each request and exposes it to later code as a request attribute.
 * injectApiHeader first looks for URL-encoded JSON in the Vx-Rest-Api-Header HTTP header, and
 * otherwise uses the header field of a JSON request body. It copies old-style paging properties
 * into the header and, in its finally block, falls back to an empty VxRestHeader when the current
 * request shows none. getCurrentApiHeader reads that attribute back. applyDataResponseHeader
 * copies pagination info from a paged body into a header. isWrappingExcludedHandlerMethod reports
 * whether the exclusion annotation sits on a handler method or its class.
 */
package me.vectorx.spring.mvc.rest.utils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import jodd.net.URLDecoder;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.domains.VxPaginationInfo;
import me.vectorx.spring.data.domains.VxPaginationList;
import me.vectorx.spring.data.domains.VxPaginationResponse;
import me.vectorx.spring.mvc.filter.VxApplicationRequestWrapper;
import me.vectorx.spring.mvc.rest.model.VxRestDto;
import me.vectorx.spring.mvc.rest.model.VxRestHeader;
import me.vectorx.spring.mvc.rest.properties.VxMvcRestProperties;
import me.vectorx.spring.mvc.rest.utils.annotations.VxExcludeRestApiWrapping;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.MediaType;
import org.springframework.lang.NonNull;

/**
 * Lombok makes every field and method here static and the class uninstantiable, so callers use
 * VxRestUtils.method() directly.
 */
@UtilityClass
public class VxRestUtils {
    private final Logger logger = LoggerFactory.getLogger(VxRestUtils.class);
    /**
     * This is the attribute key under which the parsed header is stored and under which
     * getCurrentApiHeader reads it back.
     */
    private final String API_HEADER_ATTRIBUTE_NAME = "RequestHeader";
    public final String API_HTTP_HEADER_NAME = "Vx-Rest-Api-Header";

    /**
     * These keys are looked up in the header's properties map, not in request parameters.
     */
    private final String OLD_FRAMEWORK_CURRENT_PAGE_PARAMETER_NAME = "curPage";
    private final String OLD_FRAMEWORK_PAGE_SIZE_PARAMETER_NAME = "cntPerPage";

    public void injectApiHeader(VxApplicationRequestWrapper request) {
        try {
            // Skipping mapping here leaves the finally block to install an empty header.
            if(!isHeaderMappingRequest(request)) {return;}

            String restApiHeaderString = request.getHeader(API_HTTP_HEADER_NAME);
            if (StringUtils.isNotEmpty(restApiHeaderString)) {
                // The header value arrives URL-encoded, so it is decoded before JSON parsing.
                restApiHeaderString = URLDecoder.decode(restApiHeaderString);
            }

            if (StringUtils.isNotEmpty(restApiHeaderString)) {
                VxRestHeader restHeader = VxJsonUtils
                    .deserialize(
                        restApiHeaderString,
                        new TypeReference<VxRestHeader>() {}
                    );
                request.setAttribute(API_HEADER_ATTRIBUTE_NAME, restHeader);
                addParameterForOldFramework(
                    (VxRestHeader) request.getAttribute(API_HEADER_ATTRIBUTE_NAME)
                );

                // An HTTP header takes precedence, and the body is not read when the header is
                // present.
                return;
            }

            // HTTP 헤더가 없으면 Body의 header 정보를 사용
            byte[] bodyData = request.getBodyData();
            // An absent or empty body is not parsed, and the finally block supplies an empty
            // header.
            if (bodyData == null || bodyData.length < 1) {
                return;
            }

            // Body-based mapping applies only to methods other than GET, HEAD and OPTIONS. For
            // those three methods the attribute stays unset here and the finally block fills it.
            if (bodyData.length > 0
                && !"GET".equals(request.getMethod())
                && !"HEAD".equals(request.getMethod())
                && !"OPTIONS".equals(request.getMethod())
            ) {
                VxRestDto bodyObject = VxJsonUtils
                    .deserialize(
                        request.getBodyData(),
                        new TypeReference<VxRestDto>() {}
                    );

                // A body without a header field still gets an empty VxRestHeader.
                request.setAttribute(
                    API_HEADER_ATTRIBUTE_NAME,
                    bodyObject.getHeader() == null ? new VxRestHeader() : bodyObject.getHeader()
                );
                addParameterForOldFramework(
                    (VxRestHeader) request.getAttribute(API_HEADER_ATTRIBUTE_NAME)
                );
            }

        } catch (Exception e) {
            // Any failure logs a warning and installs an empty header. Only a JsonParseException
            // is rethrown, as an invalid-request-value error. Other exception types let the
            // request continue with the empty header.
            logger.warn("API Header Parsing Exception : {}", e.getMessage());
            request.setAttribute(API_HEADER_ATTRIBUTE_NAME, new VxRestHeader());

            if (e instanceof JsonParseException) {
                throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception(e);
            }

        } finally {
            if (getCurrentApiHeader() == null) {
                request.setAttribute(API_HEADER_ATTRIBUTE_NAME, new VxRestHeader());
            }
        }
    }

    /**
     * A non-empty API HTTP header always enables mapping, even for form posts or excluded URLs.
     * Otherwise, form-urlencoded requests and paths matching the configured exclude patterns are
     * skipped, and everything else is mapped.
     */
    private boolean isHeaderMappingRequest(VxApplicationRequestWrapper request) {
        VxMvcRestProperties restProperties = VxApplicationContextProvider.getBean(VxMvcRestProperties.class);
        String restApiHeaderString = request.getHeader(API_HTTP_HEADER_NAME);
        if (!StringUtils.isEmpty(restApiHeaderString)) {
            return true;
        }

        // application/x-www-form-urlencoded 요청은 Body 기반 Header Mapping 제외
        if (StringUtils.startsWithIgnoreCase(request.getContentType(), MediaType.APPLICATION_FORM_URLENCODED_VALUE)) {
            return false;
        }

        // Header Mapping 처리 제외 URL 패턴
        if (restProperties.getHeaders().getMapping().getExcludeUrlPatterns() != null
            && VxWebUtils.matchUrlAntPattern(VxWebUtils.getRequestPath(request), restProperties.getHeaders().getMapping().getExcludeUrlPatterns().toArray(new String[0]))) {
            return false;
        }

        return true;
    }

    /**
     * Both curPage and cntPerPage must be present. For example, properties {curPage: "2",
     * cntPerPage: "10"} set currentPage 2 and pageSize 10. A value that does not parse as an int
     * is swallowed by the empty catch. If only the second value fails, currentPage has already
     * been updated.
     */
    private void addParameterForOldFramework(@NonNull final VxRestHeader header) {
        if (header.getProperties() == null) {
            return;
        }

        try {
            // 기존 프레임워크의 페이지 파라미터(curPage, cntPerPage)를 Header 페이지 정보로 반영
            if (header.getProperties().containsKey(OLD_FRAMEWORK_CURRENT_PAGE_PARAMETER_NAME)
                && header.getProperties().containsKey(OLD_FRAMEWORK_PAGE_SIZE_PARAMETER_NAME)) {
                header.setCurrentPage(Integer.parseInt(header.getProperties().get(OLD_FRAMEWORK_CURRENT_PAGE_PARAMETER_NAME).toString()));
                header.setPageSize(Integer.parseInt(header.getProperties().get(OLD_FRAMEWORK_PAGE_SIZE_PARAMETER_NAME).toString()));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when no current request is available, or when the header attribute has not been
     * set on it.
     */
    public VxRestHeader getCurrentApiHeader() {
        HttpServletRequest request = VxWebUtils.getCurrentRequest();
        if (request == null) {
            return null;
        }

        return (VxRestHeader) request.getAttribute(API_HEADER_ATTRIBUTE_NAME);
    }

    /**
     * Overwrites the header's page, page size and total records only for VxPaginationList or
     * VxPaginationResponse bodies. Any other body, null included, leaves the header untouched.
     */
    public void applyDataResponseHeader(@NonNull final VxRestHeader header, Object body) {
        VxPaginationInfo paginationInfo = getPaginationInfo(body);
        if (paginationInfo != null) {
            header.setCurrentPage(paginationInfo.getPage());
            header.setPageSize(paginationInfo.getLimit());
            header.setTotalRecords(paginationInfo.getTotalCount());
        }
    }

    private VxPaginationInfo getPaginationInfo(Object body) {
        if (body == null) {
            return null;
        }

        if (body instanceof VxPaginationList) {
            return ((VxPaginationList) body).getPaginationInfo();
        } else if (body instanceof VxPaginationResponse) {
            return ((VxPaginationResponse) body).getPagination();
        }

        return null;
    }

    /**
     * A null method is never excluded. The class-level check uses AnnotationUtils.findAnnotation,
     * which also searches superclasses, interfaces and meta-annotations.
     */
    public boolean isWrappingExcludedHandlerMethod(Method method) {
        if(method == null) {return false;}

        boolean isExcluded = method.isAnnotationPresent(VxExcludeRestApiWrapping.class);
        if(isExcluded) {return true;}

        return AnnotationUtils.findAnnotation(method.getDeclaringClass(), VxExcludeRestApiWrapping.class) != null;
    }
}
