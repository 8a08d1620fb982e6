package me.vectorx.spring.batch.worker.service;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.data.repository.VxManagerRepository;
import me.vectorx.spring.batch.data.repository.VxWorkerHolder;
import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxManagerFilter;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.batch.worker.connector.VxManagerConnector;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class VxWorkerCommandService {

    private final VxWorkerHolder workerHolder;

    private final VxManagerRepository managerRepository;

    private final VxManagerConnector managerConnector;

    public VxCommand poll() {
        VxWorker worker = workerHolder.get();
        VxManagerFilter filter = VxManagerFilter.builder().enabled(true).build();
        List<VxManager> managerList = managerRepository.findByFilter(filter);

        VxCommand command = null;

        // Every enabled manager is polled in list order and command keeps what the last one
        // returned, null included. pollCommand returns null rather than throwing, so a failing
        // manager does not stop the loop; an empty list yields null.
        for (VxManager each : managerList) {
            command = managerConnector.pollCommand(each, worker);
        }

        return command;
    }
}
