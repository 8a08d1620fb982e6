/*
 * Lets applications decide per request whether profile validation runs.
 */
package me.vectorx.spring.mvc.view.web;

import javax.servlet.http.HttpServletRequest;

public interface VxHandlerValidationChecker {
    Boolean validate(HttpServletRequest request);
}
