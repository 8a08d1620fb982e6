package me.vectorx.spring.batch.worker.connector;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxTask;
import me.vectorx.spring.batch.model.VxTaskInstance;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Thin REST client for a manager's endpoints. Every reply is wrapped in VxRestResult and the inner
 * body is returned. Only URISyntaxException is caught here (logged, null returned); RestTemplate
 * errors propagate, except in pollCommand.
 */
@Slf4j
@RequiredArgsConstructor
public class VxManagerConnector {

    private final RestTemplate restTemplate;

    public VxWorker register(VxManager manager, VxWorker worker) {
        try {
            URI uri = new URI(
                    manager.getEndpoint() +
                    "/worker"
            );

            // The anonymous subclass keeps the generic type at runtime, so the JSON is bound to
            // VxRestResult<VxWorker> rather than a raw map.
            ParameterizedTypeReference<VxRestResult<VxWorker>> typeReference = new ParameterizedTypeReference<VxRestResult<VxWorker>>() {
            };

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

            RequestEntity<VxWorker> requestEntity = new RequestEntity<>(worker, headers, HttpMethod.POST, uri);
            VxRestResult<VxWorker> body = restTemplate.exchange(requestEntity, typeReference).getBody();
            // Throws NullPointerException if the manager replied without a body; that is not
            // caught here.
            return Objects.requireNonNull(body).getBody();
        } catch (URISyntaxException e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    public VxTask getTask(VxManager manager, String taskId) {
        try {
            // taskId is appended unencoded; characters not allowed in a URI raise
            // URISyntaxException and the method returns null.
            URI uri = new URI(
                    manager.getEndpoint() +
                    "/task/" + taskId
            );

            ParameterizedTypeReference<VxRestResult<VxTask>> typeReference = new ParameterizedTypeReference<VxRestResult<VxTask>>() {
            };

            RequestEntity<Object> requestEntity = new RequestEntity<>(HttpMethod.GET, uri);
            VxRestResult<VxTask> body = restTemplate.exchange(requestEntity, typeReference).getBody();
            return Objects.requireNonNull(body).getBody();
        } catch (URISyntaxException e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    public VxTaskInstance getTaskInstance(VxManager manager, String taskInstanceId) {
        try {
            URI uri = new URI(
                    manager.getEndpoint() +
                    "/task-instance/" + taskInstanceId
            );

            ParameterizedTypeReference<VxRestResult<VxTaskInstance>> typeReference = new ParameterizedTypeReference<VxRestResult<VxTaskInstance>>() {
            };

            RequestEntity<Object> requestEntity = new RequestEntity<>(HttpMethod.GET, uri);
            return Objects.requireNonNull(restTemplate.exchange(requestEntity, typeReference).getBody()).getBody();
        } catch (URISyntaxException e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    public VxTaskInstance finishTaskInstance(VxManager manager, String taskInstanceId, String resultCd) {
        try {
            URI uri = new URI(
                    manager.getEndpoint() +
                    "/task-instance/" + taskInstanceId + "/finish"
            );

            ParameterizedTypeReference<VxRestResult<VxTaskInstance>> typeReference = new ParameterizedTypeReference<VxRestResult<VxTaskInstance>>() {
            };

            log.trace("finish({})", taskInstanceId);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

            // Only resultCd is sent in the body; the instance id travels in the path.
            VxTaskInstance taskInstance = new VxTaskInstance();
            taskInstance.setResultCd(resultCd);

            RequestEntity<VxTaskInstance> requestEntity = new RequestEntity<>(taskInstance, headers, HttpMethod.POST, uri);
            VxRestResult<VxTaskInstance> body = restTemplate.exchange(requestEntity, typeReference).getBody();
            return Objects.requireNonNull(body).getBody();
        } catch (URISyntaxException e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    public VxCommand pollCommand(VxManager manager, VxWorker worker) {
        try {
            URI uri = new URI(
                    manager.getEndpoint() +
                    "/command/poll"
            );

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

            RequestEntity<VxWorker> requestEntity = new RequestEntity<>(worker, headers, HttpMethod.POST, uri);
            ParameterizedTypeReference<VxRestResult<VxCommand>> typeReference = new ParameterizedTypeReference<VxRestResult<VxCommand>>() {
            };

            VxRestResult<VxCommand> body = restTemplate.exchange(requestEntity, typeReference).getBody();
            return Objects.requireNonNull(body).getBody();
        } catch (Exception e) {
            // Everything is caught here, including HTTP and null-body errors, so an unreachable
            // manager yields null instead of an exception. The stack trace is logged only at debug
            // level.
            if (log.isDebugEnabled()) {
                log.warn(e.getMessage(), e);
            } else {
                log.warn(e.getMessage());
            }

            return null;
        }
    }
}
