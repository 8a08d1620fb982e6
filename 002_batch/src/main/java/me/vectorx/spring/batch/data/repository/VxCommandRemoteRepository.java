/*
 * Asks a manager over HTTP for the next command for a worker. poll POSTs the worker as the body to
 * the manager's endpoint plus "/command/poll" and unwraps the VxRestResult reply. Any exception,
 * such as a malformed URI or an HTTP error, is logged and turns into null, so callers must treat
 * null as no command.
 */
package me.vectorx.spring.batch.data.repository;

import java.net.URI;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.model.VxCommandFilter;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxWorker;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.apache.ibatis.session.RowBounds;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.web.client.RestTemplate;

@Slf4j
@RequiredArgsConstructor
public class VxCommandRemoteRepository implements VxCommandRepository {

    /**
     * Used for every HTTP call and supplied through the generated constructor, which takes only
     * final fields.
     */
    private final RestTemplate restTemplate;

    private VxManager masterManager;

    @Override
    public VxCommand poll(VxManager manager, VxWorker worker) {

        try {

            URI uri = new URI(manager.getEndpoint() + "/command/poll");

            log.debug("poll command");
            String url = manager.getEndpoint() + "/command/poll";
            log.debug("url: {}", url);

            // The anonymous subclass keeps the full generic type VxRestResult<VxCommand> at
            // runtime, so RestTemplate can deserialize the nested command.
            ParameterizedTypeReference<VxRestResult<VxCommand>> typeReference = new ParameterizedTypeReference<VxRestResult<VxCommand>>() {
            };

            VxRestResult<VxCommand> responseBody = restTemplate.exchange(
                    new RequestEntity<>(worker, HttpMethod.POST, uri),
                    typeReference
            ).getBody();

            // A reply with no body gives null, the same result as a failure.
            if (responseBody == null) {

                log.debug("response body is empty");
                return null;

            } else {

                return responseBody.getBody();
            }
        } catch (Exception e) {

            // The stack trace is logged only when debug logging is on. Otherwise only the message
            // is logged at warn level.
            if (log.isDebugEnabled()) {

                log.warn(e.getMessage(), e);
            } else {

                log.warn(e.getMessage());
            }
            return null;
        }
    }

    @Override
    public List<VxCommand> find(VxCommandFilter filter, RowBounds rowBounds) {
        return null;
    }

    @Override
    public void register(VxCommand command) {

    }

    @Override
    public void delete(VxCommand command) {

    }
}
