/*
 * Declares an empty class with no fields or methods.
 */
package me.vectorx.spring.batch.manager;

public class VxBatchManager {
}
