package me.vectorx.spring.batch.data.repository;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import me.vectorx.spring.batch.VxBatchConfigProperties;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.batch.model.VxWorkerFilter;

import org.junit.jupiter.api.Test;

class VxWorkerYmlRepositoryTest {

    private static VxBatchConfigProperties.WorkerProperties worker(String id) {
        VxBatchConfigProperties.WorkerProperties properties = new VxBatchConfigProperties.WorkerProperties();
        properties.setId(id);
        properties.setEndpoint("http://localhost/" + id);
        return properties;
    }

    @Test
    void workersAreFilteredAsInTheDatabase() {
        VxWorkerYmlRepository repository = new VxWorkerYmlRepository(List.of(worker("w1"), worker("w2")));
        VxWorkerFilter filter = new VxWorkerFilter();
        filter.setEnabled(true);
        assertThat(repository.findByFilter(filter)).extracting(VxWorker::getWorkerId).containsExactly("w1", "w2");

        filter.setWrkrId("w2");
        assertThat(repository.findByFilter(filter)).extracting(VxWorker::getWorkerId).containsExactly("w2");
        filter.setWrkrId(null);
        filter.setUrl("http://localhost/w1");
        assertThat(repository.findByFilter(filter)).extracting(VxWorker::getWorkerId).containsExactly("w1");
    }
}
