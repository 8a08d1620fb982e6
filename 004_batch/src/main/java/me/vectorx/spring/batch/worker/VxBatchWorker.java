/*
 * Declares an empty worker class with no fields or methods.
 */
package me.vectorx.spring.batch.worker;

public class VxBatchWorker {
}
