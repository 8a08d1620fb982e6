package me.vectorx.spring.batch.worker.service;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import lombok.RequiredArgsConstructor;

import me.vectorx.spring.batch.data.repository.VxManagerRepository;
import me.vectorx.spring.batch.data.repository.VxSimpleFileRepository;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxManagerFilter;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.worker.config.LogPathGenerator;
import me.vectorx.spring.batch.worker.connector.VxManagerConnector;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class VxWorkerTaskInstanceService {

    private final LogPathGenerator logPathGenerator;

    private final VxSimpleFileRepository simpleFileRepository;

    private final VxManagerRepository managerRepository;

    private final VxManagerConnector managerConnector;

    /**
     * Reports normal completion with code "00". Like the other methods here it uses only the first
     * enabled manager in repository order, and returns null when none is enabled.
     */
    public VxTaskInstance notifyTaskInstanceFinished(String taskInstanceId) {
        List<VxManager> managerList = managerRepository.findByFilter(VxManagerFilter.builder().enabled(true).build());

        if (managerList.isEmpty()) {
            return null;
        }

        return managerConnector.finishTaskInstance(managerList.get(0), taskInstanceId, "00");
    }

    public VxTaskInstance getTaskInstance(String taskInstanceId) {
        List<VxManager> managerList = managerRepository.findByFilter(VxManagerFilter.builder().enabled(true).build());

        if (managerList.isEmpty()) {
            return null;
        }

        return managerConnector.getTaskInstance(managerList.get(0), taskInstanceId);
    }

    public InputStream getLogInputStream(String taskId, String taskInstanceId) throws FileNotFoundException {
        List<VxManager> managerList = managerRepository.findByFilter(VxManagerFilter.builder().enabled(true).build());

        if (managerList.isEmpty()) {
            // No enabled manager gives an empty log rather than an error.
            return new ByteArrayInputStream(new byte[0]);
        }

        // The instance is fetched again for its registration time, which is part of the generated
        // log path.
        VxTaskInstance taskInstance = managerConnector.getTaskInstance(managerList.get(0), taskInstanceId);

        String logPath = logPathGenerator.generate(taskId, taskInstanceId, taskInstance.getRegDttm());
        return simpleFileRepository.load(logPath);
    }
}
