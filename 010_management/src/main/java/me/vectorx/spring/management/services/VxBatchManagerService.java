/*
 * Declares the service contract for batch managers, keyed by a String mgrId.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxBatchManagerEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxBatchManagerService extends VxManagementService {
    List<VxBatchManagerEntity> getBatchManagerList(final VxBatchManagerEntity.Criteria criteria);

    VxBatchManagerEntity getBatchManager(final String mgrId);

    /**
     * Returns an int, whereas update, disable and enable return the entity.
     */
    int addBatchManager(final VxBatchManagerEntity batchManager);

    VxBatchManagerEntity updateBatchManager(final VxBatchManagerEntity batchManager);

    int removeBatchManager(final String mgrId);

    /**
     * Disable and enable take only the mgrId; the batch worker service takes a whole entity for
     * the same operations.
     */
    VxBatchManagerEntity disableBatchManager(final String mgrId);

    VxBatchManagerEntity enableBatchManager(final String mgrId);
}
