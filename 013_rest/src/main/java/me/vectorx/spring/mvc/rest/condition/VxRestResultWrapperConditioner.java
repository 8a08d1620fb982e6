/*
 * Accepts every request by default, so implementations override supports only to exclude some.
 */
package me.vectorx.spring.mvc.rest.condition;

import javax.servlet.http.HttpServletRequest;

public interface VxRestResultWrapperConditioner {

    default boolean supports(HttpServletRequest request) {
        return true;
    }

}
