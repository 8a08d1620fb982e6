/*
 * Contract for checking a request's client against the current authentication. It returns nothing,
 * so the implementations here reject by throwing.
 */
package me.vectorx.spring.security.authentication.validation;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;

public interface VxClientValidator {
    void validate(VxAuthentication authentication, HttpServletRequest request);
}
