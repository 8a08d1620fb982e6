/*
 * Declares an enum with exactly two constants, ON_PREMISE and ELASTICACHE.
 */
package me.vectorx.spring.data.redis.properties;

public enum RedisType {

    /**
     * Ordinals follow declaration order (ON_PREMISE 0, ELASTICACHE 1), so reordering changes
     * ordinal() and compareTo results.
     */
    ON_PREMISE,
    ELASTICACHE;
}
