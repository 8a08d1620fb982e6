/*
 * Holds the cache name under which default security users are kept.
 */
package me.vectorx.spring.security.authentication.cache;

public class VxSecurityCacheNames {

    public static final String DEFAULT_USER = "DEFAULT_SECURITY_USER";
}
