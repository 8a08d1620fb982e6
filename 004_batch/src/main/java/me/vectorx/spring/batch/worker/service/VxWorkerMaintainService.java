package me.vectorx.spring.batch.worker.service;

import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

import me.vectorx.spring.batch.data.repository.VxManagerRepository;
import me.vectorx.spring.batch.data.repository.VxWorkerHolder;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxManagerFilter;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.batch.worker.connector.VxManagerConnector;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class VxWorkerMaintainService {

    private final VxWorkerHolder workerHolder;

    private final VxManagerRepository managerRepository;

    private final VxManagerConnector managerConnector;

    public void register() {
        VxWorker worker = workerHolder.get();

        VxManagerFilter filter = VxManagerFilter.builder().enabled(true).build();
        List<VxManager> managerList = managerRepository.findByFilter(filter);

        // Shuffling spreads workers across managers; it reorders the repository's list in place,
        // so that list must be modifiable.
        Collections.shuffle(managerList);
        // anyMatch stops at the first manager that returns a worker, and that response replaces
        // the held worker.
        boolean success = managerList.stream().anyMatch(each -> {
            VxWorker response = managerConnector.register(each, worker);

            if (response == null) {
                return false;
            }

            workerHolder.set(response);
            return true;
        });

        // Also reached when no manager is enabled.
        if (!success) {
            throw new RuntimeException("test");
        }
    }
}
