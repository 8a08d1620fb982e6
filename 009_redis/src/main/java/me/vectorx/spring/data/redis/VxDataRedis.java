/*
 * Declares an empty public class that holds no state or behavior.
 */
package me.vectorx.spring.data.redis;

public class VxDataRedis {
}
