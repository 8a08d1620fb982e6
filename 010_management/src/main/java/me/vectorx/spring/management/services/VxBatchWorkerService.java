/*
 * Declares the service contract for batch workers, keyed by a String batWkrId.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxBatchWorkerEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxBatchWorkerService extends VxManagementService {
    List<VxBatchWorkerEntity> getBatchWorkerList(final VxBatchWorkerEntity.Criteria criteria);

    VxBatchWorkerEntity getBatchWorker(final String batWkrId);

    int addBatchWorker(final VxBatchWorkerEntity batchWorker);

    /**
     * Update returns the entity, while add and remove return an int.
     */
    VxBatchWorkerEntity updateBatchWorker(final VxBatchWorkerEntity batchWorker);

    int removeBatchWorker(final String batWkrId);

    /**
     * Disable and enable take the whole worker entity rather than its id, unlike the batch manager
     * service.
     */
    VxBatchWorkerEntity disableBatchWorker(final VxBatchWorkerEntity batchWorker);

    VxBatchWorkerEntity enableBatchWorker(final VxBatchWorkerEntity batchWorker);
}
