/*
 * Applies REST result wrapping to every request except those whose URI ends with
 * /api/current-profile.
 */
package me.vectorx.spring.mvc.view.rest;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.rest.condition.VxRestResultWrapperConditioner;

import org.apache.commons.lang3.StringUtils;

public class VxRawApiRestResultWrapperConditioner implements VxRestResultWrapperConditioner {

    @Override
    public boolean supports(HttpServletRequest request) {
        // StringUtils.endsWith returns false for a null URI, so such a request is still wrapped.
        if (StringUtils.endsWith(request.getRequestURI(), "/api/current-profile")) {
            return false;
        }
        return true;
    }
}
