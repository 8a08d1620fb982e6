/*
 * Lets request handling record a content type on the request and apply it to the response later.
 * setFinalContentType must run before adjustFinalResponse on the same request for the stored type
 * to take effect.
 */
package me.vectorx.spring.mvc.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

public abstract class VxWebResponseHelper {
    private static final String FINAL_CONTENT_TYPE_ATTR_NAME = "FinalResponseContentType";

    private VxWebResponseHelper() {

    }

    public static void setFinalContentType(HttpServletRequest request, String contentType) {
        Assert.notNull(request, "request cannot be null.");
        request.setAttribute(FINAL_CONTENT_TYPE_ATTR_NAME, contentType);
    }

    public static void adjustFinalResponse(HttpServletRequest request, HttpServletResponse response) {
        String contentType = (String)request.getAttribute(FINAL_CONTENT_TYPE_ATTR_NAME);

        // A null or empty value leaves the response's existing content type untouched, so storing
        // "" has the same effect as storing nothing.
        if(StringUtils.isNotEmpty(contentType)) {
            response.setContentType(contentType);
        }
    }
}
