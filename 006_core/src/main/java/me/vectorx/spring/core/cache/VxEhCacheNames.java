/*
 * Holds one Ehcache cache name constant, USER_INFO.
 */
package me.vectorx.spring.core.cache;

public class VxEhCacheNames {

    public static final String USER_INFO = "VX_USER_INFO";

}
