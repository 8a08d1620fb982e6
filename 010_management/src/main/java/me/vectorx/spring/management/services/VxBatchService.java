/*
 * Declares the service contract for batches, keyed by batCd. It also starts a batch run with
 * parameters.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxBatchEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

import org.apache.commons.lang3.tuple.Pair;

public interface VxBatchService extends VxManagementService {
    List<VxBatchEntity> getBatches(final VxBatchEntity.Criteria criteria);

    VxBatchEntity getBatch(final String batCd);

    int addBatch(final VxBatchEntity batch);

    int updateBatch(final VxBatchEntity batch);

    int removeBatch(final String batCd);

    /**
     * Parameters come as an ordered List of String key/value Pairs, so the list can hold the same
     * key more than once.
     */
    int startBatch(final String batCd, final List<Pair<String, String>> params);
}
