/*
 * Reads the current authentication from Spring Security's thread-bound SecurityContextHolder
 * rather than keeping its own storage, so set and remove do nothing. A non-anonymous
 * authentication is cast to the store's type, and its process id, when present, is copied into the
 * current process info context so later work on this thread sees it.
 */
package me.vectorx.spring.security.authentication.store;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.core.process.VxProcessInfoContextHolder;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class VxSessionAuthenticationStore<R extends VxAuthentication> implements VxAuthenticationStore<R> {
    @Override
    public void set(VxAuthenticationProperties properties, R authentication, boolean updateFlag) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public R get(VxAuthenticationProperties properties, HttpServletRequest request) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // No authentication and Spring's anonymous token both yield null, so callers cannot tell
        // them apart.
        if(authentication == null || authentication instanceof AnonymousAuthenticationToken)
            return null;

        // Because of erasure, the cast is checked only against VxAuthentication; a mismatch with a
        // narrower R is not detected here.
        R vectorxAuthentication = (R)authentication;
        // An empty process id leaves the current process info unchanged.
        if(StringUtils.isNotEmpty(vectorxAuthentication.getProcessId()))
            VxProcessInfoContextHolder.getCurrentProcessInfo().setSessionProcessId(vectorxAuthentication.getProcessId());

        return vectorxAuthentication;
    }

    @Override
    public void remove(VxAuthenticationProperties properties) {

    }
}
