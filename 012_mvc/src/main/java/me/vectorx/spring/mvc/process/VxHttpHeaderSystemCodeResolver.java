/*
 * Reads the system code from a request header, named X-Sys-Cd unless another name is given to the
 * constructor. A non-empty value is returned HTML-escaped, so "a<b" becomes "a&lt;b". A missing or
 * empty header yields null, which lets VxProcessInfoFilter fall back to its configured default.
 * The request must be an HttpServletRequest.
 */
package me.vectorx.spring.mvc.process;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * <p>
 * 从 Http 请求中提取并解析系统标识编号
 * </p>
 */
public class VxHttpHeaderSystemCodeResolver implements VxSystemCodeResolver {
    /**
     * 指定用于表达系统编号的请求首部属性
     */
    private String headerName = "X-Sys-Cd";

    public VxHttpHeaderSystemCodeResolver() {
    }

    public VxHttpHeaderSystemCodeResolver(String headerName) {
        this.headerName = headerName;
    }

    @Override
    public String resolveSystemCode(ServletRequest request) {
        HttpServletRequest req = (HttpServletRequest) request;

        String sysCodeHeaderValue = req.getHeader(headerName);
        if (StringUtils.isNotEmpty(sysCodeHeaderValue))
            // HTML 转义
            return StringEscapeUtils.escapeHtml4(sysCodeHeaderValue);
        else
            return null;
    }
}
