/*
 * Serves workers from a fixed list of configured worker properties rather than a writable store,
 * turning entries into VxWorker objects on each lookup. findById returns the first entry whose id
 * equals the given id and throws a RuntimeException when none matches. findByFilter converts every
 * entry and keeps those that pass each filter field that is set.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import me.vectorx.spring.batch.VxBatchConfigProperties;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.batch.model.VxWorkerFilter;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;

@RequiredArgsConstructor
public class VxWorkerYmlRepository implements VxWorkerRepository {

    /**
     * Supplied through the generated constructor and only read here, so results follow its order.
     */
    private final List<VxBatchConfigProperties.WorkerProperties> workerPropertiesList;

    @Override
    public VxWorker findById(String workerId) {
        // StringUtils.equals is null-safe, so a null workerId matches an entry whose id is null;
        // with duplicate ids the earliest entry wins.
        VxBatchConfigProperties.WorkerProperties workerProperties = workerPropertiesList.stream()
                .filter(each -> StringUtils.equals(each.getId(), workerId))
                .findFirst()
                .orElseThrow(() -> new RuntimeException());
        return VxWorker.of(workerProperties);
    }

    /**
     * A null filter field lets every worker through, so a filter with all fields null returns the
     * whole list; for example enabled TRUE with the other fields null keeps only workers whose
     * enabled value equals TRUE.
     */
    @Override
    public List<VxWorker> findByFilter(VxWorkerFilter workerFilter) {
        List<VxBatchConfigProperties.WorkerProperties> itemList = workerPropertiesList.stream()
                .collect(Collectors.toList());

        // Each filter field that is set must match, as in the database repository.
        return itemList.stream()
                .map(each -> VxWorker.of(each))
                .filter(each -> workerFilter.getEnabled() == null || workerFilter.getEnabled().equals(each.getEnabled()))
                .filter(each -> workerFilter.getWrkrId() == null || workerFilter.getWrkrId().equals(each.getWorkerId()))
                .filter(each -> workerFilter.getUrl() == null || workerFilter.getUrl().equals(each.getEndpoint()))
                .collect(Collectors.toList())
                ;
    }

    @Override
    public void create(VxWorker worker) {
        throw new NotImplementedException("");
    }

    @Override
    public void modify(String workerId, VxWorker worker) {
        throw new NotImplementedException("");
    }

    @Override
    public void delete(String workerId) {
        throw new NotImplementedException("");
    }
}
