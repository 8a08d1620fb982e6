/*
 * Implements the batch manager service as a REST client of a remote batch manager. Each method
 * builds a URI under "/manager" through the base template and sends it with a fresh RestTemplate.
 * The method then either unwraps the payload from the VxRestResult or maps the HTTP status to 1 or
 * 0. Enable and disable are read-modify-write steps built from getBatchManager and
 * updateBatchManager. Each makes two requests and sends back the fetched entity with only the flag
 * changed.
 */
package me.vectorx.spring.management.bo.services.rest;

import java.net.URI;
import java.util.List;

import me.vectorx.spring.management.models.VxBatchManagerEntity;
import me.vectorx.spring.management.services.VxBatchManagerService;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service(value = "ustraBatchManagerService")
public class VxBatchManagerApiService extends VxBatchApiServiceTemplate implements VxBatchManagerService {
    private static final String BASE_PATH = "/manager";

    public VxBatchManagerApiService() {
        super(BASE_PATH);
    }

    @Override
    public List<VxBatchManagerEntity> getBatchManagerList(VxBatchManagerEntity.Criteria criteria) {
        // With id "b7" the URI ends in "/manager?mngrId=b7". With a null id it ends in
        // "/manager?", so no filter is sent.
        String mngrId = criteria.getManagerId() == null ? "" : "mngrId=" + criteria.getManagerId();
        URI uri = this.uri("?"+mngrId);
        RequestEntity requestEntity = new RequestEntity(HttpMethod.GET, uri);
        ParameterizedTypeReference<VxRestResult<List<VxBatchManagerEntity>>> typeReference = new ParameterizedTypeReference<VxRestResult<List<VxBatchManagerEntity>>>() {};
        ResponseEntity<VxRestResult<List<VxBatchManagerEntity>>> responseEntity = this.restTemplate().exchange(requestEntity, typeReference);
        // The outer getBody is the HTTP body and the inner one is the payload inside the
        // VxRestResult wrapper. An empty HTTP body makes the first call return null, and the chain
        // then throws.
        return responseEntity.getBody().getBody();
    }

    @Override
    public VxBatchManagerEntity getBatchManager(String managerId) {
        // The id is appended unencoded. A character the URI constructor rejects, such as a space,
        // surfaces as the RuntimeException thrown by the base uri method.
        URI uri = this.uri("/" + managerId);
        RequestEntity requestEntity = new RequestEntity(HttpMethod.GET, uri);
        ParameterizedTypeReference<VxRestResult<VxBatchManagerEntity>> typeReference = new ParameterizedTypeReference<VxRestResult<VxBatchManagerEntity>>() {};
        ResponseEntity<VxRestResult<VxBatchManagerEntity>> responseEntity = this.restTemplate().exchange(requestEntity, typeReference);
        return responseEntity.getBody().getBody();
    }

    @Override
    public int addBatchManager(VxBatchManagerEntity batchManager) {
        URI uri = this.uri("");
        // A POST to "/manager" itself creates the manager. The response body is parsed but not
        // returned.
        RequestEntity<VxBatchManagerEntity> requestEntity = new RequestEntity(batchManager ,HttpMethod.POST, uri );
        ParameterizedTypeReference<VxRestResult<VxBatchManagerEntity>> typeReference = new ParameterizedTypeReference<VxRestResult<VxBatchManagerEntity>>() {};
        ResponseEntity<VxRestResult<VxBatchManagerEntity>> responseEntity = this.restTemplate().exchange(requestEntity, typeReference);
        // Only status 200 counts as success. RestTemplate's default error handler already throws
        // on 4xx and 5xx, so 0 comes only from other success codes such as 201.
        return responseEntity.getStatusCode() == HttpStatus.OK ? 1 : 0;
    }

    @Override
    public VxBatchManagerEntity updateBatchManager(VxBatchManagerEntity batchManager) {
        // Update is also a POST, sent to "/{id}/modify", and the entity returned by the server is
        // handed back.
        URI uri = this.uri("/"+batchManager.getManagerId()+"/modify");
        RequestEntity<VxBatchManagerEntity> requestEntity = new RequestEntity<VxBatchManagerEntity>(batchManager, HttpMethod.POST, uri);
        ParameterizedTypeReference<VxRestResult<VxBatchManagerEntity>> typeReference = new ParameterizedTypeReference<VxRestResult<VxBatchManagerEntity>>() {};
        ResponseEntity<VxRestResult<VxBatchManagerEntity>> responseEntity = this.restTemplate().exchange(requestEntity, typeReference);
        return responseEntity.getBody().getBody();
    }

    @Override
    public int removeBatchManager(String managerId) {
        URI uri = this.uri("/"+managerId+"/delete");
        RequestEntity requestEntity = new RequestEntity(HttpMethod.POST, uri);
        ParameterizedTypeReference<VxRestResult<VxBatchManagerEntity>> typeReference = new ParameterizedTypeReference<VxRestResult<VxBatchManagerEntity>>() {};
        ResponseEntity<VxRestResult<VxBatchManagerEntity>> responseEntity = this.restTemplate().exchange(requestEntity, typeReference);
        // Deletion uses the same status rule as addBatchManager.
        return responseEntity.getStatusCode() == HttpStatus.OK ? 1 : 0;
    }

    @Override
    public VxBatchManagerEntity disableBatchManager(String managerId) {
        // 매니저는 사용 여부(enabled)를 수정("/{managerId}/modify")으로 바꾼다. 저장된 값을 읽어 사용 여부만 바꿔 보낸다.
        VxBatchManagerEntity batchManager = getBatchManager(managerId);
        batchManager.setEnabled(false);
        return updateBatchManager(batchManager);
    }

    @Override
    public VxBatchManagerEntity enableBatchManager(String managerId) {
        // This mirrors disableBatchManager. If getBatchManager returns null, the setter throws
        // NullPointerException before any update is sent.
        VxBatchManagerEntity batchManager = getBatchManager(managerId);
        batchManager.setEnabled(true);
        return updateBatchManager(batchManager);
    }
}
