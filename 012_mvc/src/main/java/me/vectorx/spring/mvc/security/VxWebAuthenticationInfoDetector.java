/*
 * Reports whether the web user is authenticated; the default always answers false.
 */
package me.vectorx.spring.mvc.security;

public interface VxWebAuthenticationInfoDetector {
    default boolean authenticated() {
        return false;
    }
}
