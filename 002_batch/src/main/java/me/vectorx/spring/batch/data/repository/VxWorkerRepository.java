/*
 * Contract for worker storage: lookup by id or by filter, create, delete, and modify keyed by a
 * separately passed worker id.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.List;

import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.batch.model.VxWorkerFilter;

public interface VxWorkerRepository {

    VxWorker findById(String workerId);

    List<VxWorker> findByFilter(VxWorkerFilter workerFilter);

    void create(VxWorker worker);

    void modify(String workerId, VxWorker worker);

    void delete(String workerId);
}
