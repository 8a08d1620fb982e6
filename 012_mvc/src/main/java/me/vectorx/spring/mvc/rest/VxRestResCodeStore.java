/*
 * Keeps a REST response code as an attribute of a servlet request, so the value lasts only as long
 * as that request.
 */
package me.vectorx.spring.mvc.rest;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.utils.VxWebUtils;

public class VxRestResCodeStore {
    private static final String REST_RES_CODE_STORE_KEY = "REST_RES_CODE_STORE";

    public void store(String resCd) {
        VxWebUtils.getCurrentRequest().setAttribute(REST_RES_CODE_STORE_KEY, resCd);
    }

    /**
     * Reads from the request that VxWebUtils.getCurrentRequest() returns; returns null if store
     * was not called for that request.
     */
    public String get() {
        return (String)VxWebUtils.getCurrentRequest().getAttribute(REST_RES_CODE_STORE_KEY);
    }

    public String get(HttpServletRequest request) {
        return (String)request.getAttribute(REST_RES_CODE_STORE_KEY);
    }
}
