/*
 * Stores and edits manager records, makes sure the running manager has a record, and contacts
 * other managers over HTTP through their stored endpoint. Class-level @Transactional makes each
 * public method run in a transaction when called through the Spring proxy; the two HTTP helpers
 * turn every failure into a null result.
 */
package me.vectorx.spring.batch.manager.service;

import java.net.URI;
import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.data.repository.VxManagerRepository;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxManagerFilter;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestTemplate;

@RequiredArgsConstructor
@Slf4j
@Service
@Transactional
public class VxBatManagerService {

    private final VxManagerRepository managerRepository;

    public VxManager createManager(VxManager manager) {
        // Both timestamps come from separate now() calls before the insert; the same object is
        // returned.
        manager.setRegDttm(LocalDateTime.now());
        manager.setUpdDttm(LocalDateTime.now());
        managerRepository.createManager(manager);
        return manager;
    }

    public void loadManager() {
        log.info("load manager");

        managerRepository.findByFilter(VxManagerFilter.builder().build());

    }

    public List<VxManager> getManagerList(VxManagerFilter managerFilter) {
        return managerRepository.findByFilter(managerFilter);
    }

    public VxManager getManager(String managerId) {
        return managerRepository.findById(managerId);
    }

    public VxManager modiifyManager(String managerId, VxManager example) {
        // When the new values make this manager master, every manager, the target included, is
        // first saved as non-master, so the target ends up the only master; a non-master update
        // leaves the others alone.
        if (example.isMaster()) {
            List<VxManager> managerList = managerRepository.findByFilter(VxManagerFilter.builder().build());
            managerList.stream()
                    .peek(each -> each.setMaster(false))
                    .forEach(each -> managerRepository.updateManager(each));
        }
        // Loaded after the clearing loop, so it reflects that update before its fields are
        // overwritten; only master, enabled, endpoint, update time and updater fields change.
        VxManager manager = managerRepository.findById(managerId);
        manager.setMaster(example.isMaster());
        manager.setEnabled(example.isEnabled());
        manager.setEndpoint(example.getEndpoint());
        manager.setUpdDttm(LocalDateTime.now());
        manager.setUpdUsrId(example.getUpdUsrId());
        manager.setUpdUsrIp(example.getUpdUsrIp());
        managerRepository.updateManager(manager);
        return manager;
    }

    public void deleteManager(String managerId) {
        managerRepository.deleteManager(managerId);
    }

    public boolean exists(String managerId) {
        return managerRepository.existsByManagerId(managerId);
    }

    public String ping(VxManager manager) {
        // A new RestTemplate is made per call; the GET goes to the endpoint with /ping appended,
        // and the inner body of the result envelope is returned.
        RestTemplate restTemplate = new RestTemplate();
        try {
            ParameterizedTypeReference<VxRestResult<String>> type = new ParameterizedTypeReference<VxRestResult<String>>() {
            };
            URI uri = new URI(manager.getEndpoint() + "/ping");
            RequestEntity requestEntity = new RequestEntity(HttpMethod.GET, uri);
            ResponseEntity<VxRestResult<String>> responseEntity = restTemplate.exchange(requestEntity, type);
            return responseEntity.getBody().getBody();
        } catch (Exception e) {
            // Any failure, from a malformed URI to a refused connection or an empty response, is
            // logged and turned into null.
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    public String markManager(VxManager manager, VxManager masterManager) {
        RestTemplate restTemplate = new RestTemplate();
        try {
            ParameterizedTypeReference<VxRestResult<String>> type = new ParameterizedTypeReference<VxRestResult<String>>() {
            };
            URI uri = new URI(manager.getEndpoint() + "/seal");
            // Sends the master manager as the POST body to the target manager's /seal endpoint;
            // the reply is unwrapped the same way as in ping.
            RequestEntity<VxManager> requestEntity = new RequestEntity(masterManager, HttpMethod.POST, uri);
            ResponseEntity<VxRestResult<String>> responseEntity = restTemplate.exchange(requestEntity, type);
            return responseEntity.getBody().getBody();
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    public void ensureExistance(String managerId) {
        // Does nothing when a record with this id exists, so a repeated call adds no second
        // record; otherwise an enabled manager with a fixed local endpoint and SYSTEM as
        // registering and updating user is inserted, with timestamps set by createManager.
        if (exists(managerId)) {
            return;
        }
        // 활성화된 매니저가 없으면 새 매니저가 마스터가 된다.
        boolean master = getManagerList(VxManagerFilter.builder().enabled(true).build()).isEmpty();
        VxManager manager = new VxManager();
        manager.setManagerId(managerId);
        manager.setEndpoint("http://localhost:9400/api/batch");
        manager.setMaster(master);
        manager.setEnabled(true);
        manager.setRegUsrId("SYSTEM");
        manager.setRegUsrIp("127.0.0.1");
        manager.setUpdUsrId("SYSTEM");
        manager.setUpdUsrIp("127.0.0.1");
        createManager(manager);
    }

}
