/*
 * Holds no state or behavior; its private constructor blocks instantiation.
 */
package me.vectorx.spring.batch;

public final class VxBatch {

    private VxBatch() {
    }
}
