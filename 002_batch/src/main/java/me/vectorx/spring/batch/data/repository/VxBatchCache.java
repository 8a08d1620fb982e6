/*
 * Holds the cache manager bean name and the cache region names that the batch repositories'
 * caching annotations refer to.
 */
package me.vectorx.spring.batch.data.repository;

public interface VxBatchCache {

    String VECTORX_BATCH_CACHE_MANAGER = "vxBatchCacheManager";

    String BATCH_TASK = "BATCH-TASK";
    String BATCH_TASK_INSTANCE = "BATCH-TASK-INSTANCE";
    String BATCH_MANAGER = "BATCH-MANAGER";
    String BATCH_WORKER = "BATCH-WORKER";
}
