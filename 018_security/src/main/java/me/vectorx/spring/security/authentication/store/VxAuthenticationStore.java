/*
 * Defines where an authentication is saved, read and removed. Every default does nothing and get
 * returns null, so implementers override only the operations they need.
 */
package me.vectorx.spring.security.authentication.store;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.properties.VxAuthenticationProperties;

public interface VxAuthenticationStore<R extends VxAuthentication> {
    /**
     * The default ignores updateFlag; its meaning is left to implementations.
     */
    default void set(VxAuthenticationProperties properties, R authentication, boolean updateFlag) {

    }
    default R get(VxAuthenticationProperties properties, HttpServletRequest request) {
        return null;
    }
    default void remove(VxAuthenticationProperties properties) {

    }
}
