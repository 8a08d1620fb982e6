/*
 * Access kinds an authority entry can declare. The interceptor's global-rule check acts only on
 * ROLE entries.
 */
package me.vectorx.spring.security.authority;

public enum VxAccessType {
    ROLE,
    PERMIT_ALL,
    ANONYMOUS;
}
