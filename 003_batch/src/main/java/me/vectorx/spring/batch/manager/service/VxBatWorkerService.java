/*
 * Keeps the registry of batch workers and tracks whether they are alive. Workers are listed, read,
 * registered, edited and deleted through the worker repository, and ping calls a worker's /ping
 * endpoint over HTTP. Registering an id that already exists adds no record and closes that
 * worker's task instances in the listed states instead. updateWorkerStatus works as a heartbeat:
 * it refreshes the caller, disables enabled workers silent for over three minutes and marks their
 * open instances DONE with result code 99. The bean exists only when vx.batch.manager.enabled is
 * present and not false.
 */
package me.vectorx.spring.batch.manager.service;

import java.net.URI;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.data.repository.VxTaskInstanceRepository;
import me.vectorx.spring.batch.data.repository.VxWorkerRepository;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxTaskInstanceFilter;
import me.vectorx.spring.batch.model.VxTaskInstanceState;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.batch.model.VxWorkerFilter;
import me.vectorx.spring.mvc.rest.model.VxRestResult;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestTemplate;

@Slf4j
@Service
@RequiredArgsConstructor(access = AccessLevel.PUBLIC)
@ConditionalOnProperty("vx.batch.manager.enabled")
public class VxBatWorkerService {
    private final VxWorkerRepository workerRepository;
    private final VxTaskInstanceRepository taskInstanceRepository;

    /**
     * The caller is re-stamped once its record is over two minutes old, and a worker silent for
     * over three minutes is disabled. After the refresh the caller's stored time is at most two
     * minutes old, so its own stale check cannot catch it.
     */
    private static final Duration MIN_UPDATE_DURATION = Duration.ofMinutes(2);
    private static final Duration MAX_UPDATE_DURATION = Duration.ofMinutes(3);

    public List<VxWorker> getWorkerList(VxWorkerFilter workerFilter) {
        return workerRepository.findByFilter(workerFilter);
    }

    /**
     * Builds a new RestTemplate per call, sends a GET to endpoint + "/ping" and unwraps the
     * VxRestResult body. Any failure is logged as a warning and returned as null, including a bad
     * URI, an HTTP error or a missing body (requireNonNull throws). From the result alone, callers
     * cannot tell which failure happened.
     */
    public String ping(VxWorker worker) {
        RestTemplate restTemplate = new RestTemplate();
        try {
            ParameterizedTypeReference<VxRestResult<String>> type = new ParameterizedTypeReference<>() {};
            URI uri = new URI(worker.getEndpoint() + "/ping");
            RequestEntity<?> requestEntity = new RequestEntity<>(HttpMethod.GET, uri);
            var responseEntity = restTemplate.exchange(requestEntity, type);
            VxRestResult<String> body = responseEntity.getBody();
            return Objects.requireNonNull(body).getBody();
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    public VxWorker getWorker(String workerId) {
        return workerRepository.findById(workerId);
    }

    /**
     * Re-registration hook: for a known id, the stored worker is returned unchanged and the
     * example's endpoint and capacity are ignored. Its instances in the five listed states are
     * forced to DONE with result code 99, while WORK_READY and STOP_READY ones are left alone.
     * Only an unknown id creates a record.
     */
    public VxWorker createWorker(VxWorker example) {
        VxWorker worker = workerRepository.findById(example.getWorkerId());

        if (worker != null) {
            VxTaskInstanceFilter filter = VxTaskInstanceFilter.builder()
                .workerId(example.getWorkerId())
                .status(Arrays.asList(
                    VxTaskInstanceState.WORK_WIP.code(),
                    VxTaskInstanceState.WORK_DONE.code(),
                    VxTaskInstanceState.STOP_WIP.code(),
                    VxTaskInstanceState.STOP_DONE.code(),
                    VxTaskInstanceState.WIP.code()
                ))
                .build();

            List<VxTaskInstance> taskInstanceList = taskInstanceRepository.findByFilter(filter);
            taskInstanceList.forEach(each -> {
                each.setStatusCd(VxTaskInstanceState.DONE.code());
                each.setResultCd("99");
                taskInstanceRepository.modify(each);
            });

            return worker; // already exist
        }

        // create new worker
        VxWorker newWorker = new VxWorker();
        newWorker.setWorkerId(example.getWorkerId());
        newWorker.setEndpoint(example.getEndpoint());
        newWorker.setEnabled(example.getEnabled());
        newWorker.setCapacity(example.getCapacity());
        newWorker.setRegDttm(LocalDateTime.now());
        newWorker.setRegUsrId(example.getRegUsrId());
        newWorker.setRegUsrIp(example.getRegUsrIp());
        newWorker.setUpdDttm(LocalDateTime.now());
        newWorker.setUpdUsrId(example.getUpdUsrId());
        newWorker.setUpdUsrIp(example.getUpdUsrIp());
        workerRepository.create(newWorker);

        return newWorker;
    }

    /**
     * Loads by workerId and overwrites the id, endpoint, enabled flag, capacity and update stamps
     * from the example, then saves under the workerId key. Registration fields are kept.
     */
    public VxWorker modifyWorker(String workerId, VxWorker example) {
        VxWorker worker = workerRepository.findById(workerId);
        worker.setWorkerId(example.getWorkerId());
        worker.setEndpoint(example.getEndpoint());
        worker.setEnabled(example.getEnabled());
        worker.setCapacity(example.getCapacity());
        worker.setUpdDttm(LocalDateTime.now());
        worker.setUpdUsrId(example.getUpdUsrId());
        worker.setUpdUsrIp(example.getUpdUsrIp());

        workerRepository.modify(workerId, worker);
        return worker;
    }

    public void deleteWorker(String workerId) {
        workerRepository.delete(workerId);
    }

    /**
     * Called with the reporting worker's id. The refresh, every disable and every instance close
     * run in one transaction.
     */
    @Transactional
    public VxWorker updateWorkerStatus(String workerId) {
        VxWorker worker = workerRepository.findById(workerId);
        // Writes only when the record is stale or disabled, so most calls write nothing. Example:
        // last update 90 seconds ago and enabled gives a time 30 seconds in the future, so nothing
        // is written; last update 150 seconds ago gets rewritten with the current time.
        if (worker.getUpdDttm().plus(MIN_UPDATE_DURATION).isBefore(LocalDateTime.now()) ||
            worker.getEnabled() == false) {
            worker.setEnabled(true);
            worker.setUpdDttm(LocalDateTime.now());
            worker.setUpdUsrId("BATCH_MANAGER");
            worker.setUpdUsrIp(VxWebUtils.getClientIp());
            workerRepository.modify(workerId, worker);
        }

        var workerFilter = new VxWorkerFilter();
        workerFilter.setEnabled(true);
        List<VxWorker> workerList = workerRepository.findByFilter(workerFilter);

        // disable workers that stopped reporting and close their open task instances
        workerList.stream()
            .filter(each -> {
                LocalDateTime lastModifyDttm = each.getUpdDttm();
                // Example: a worker last updated 4 minutes ago gives a time one minute in the
                // past, so it passes and is disabled; one updated 2 minutes ago does not.
                return lastModifyDttm.plus(MAX_UPDATE_DURATION).isBefore(LocalDateTime.now());
            })
            .peek(each -> {
                each.setEnabled(false);
                each.setUpdDttm(LocalDateTime.now());
                each.setUpdUsrId("BATCH_MANAGER");
                each.setUpdUsrIp(VxWebUtils.getClientIp());

                workerRepository.modify(each.getWorkerId(), each);
            })
            .flatMap(each -> {
                // Matches the worker's instances in all seven listed states, ready ones included,
                // unlike the re-registration path in createWorker.
                VxTaskInstanceFilter tiFilter = VxTaskInstanceFilter.builder()
                    .workerId(each.getWorkerId())
                    .status(Arrays.asList(
                        VxTaskInstanceState.WORK_READY.code(),
                        VxTaskInstanceState.WORK_WIP.code(),
                        VxTaskInstanceState.WORK_DONE.code(),
                        VxTaskInstanceState.STOP_READY.code(),
                        VxTaskInstanceState.STOP_WIP.code(),
                        VxTaskInstanceState.STOP_DONE.code(),
                        VxTaskInstanceState.WIP.code()
                    ))
                    .build();
                List<VxTaskInstance> tiList = taskInstanceRepository.findByFilter(tiFilter);
                return tiList.stream();
            })
            .forEach(each -> {
                each.setStatusCd(VxTaskInstanceState.DONE.code());
                each.setResultCd("99");
                taskInstanceRepository.modify(each);
            });
        // Returns the caller's record as loaded and possibly refreshed above, not the copy
        // reloaded in the list.
        return worker;
    }
}
