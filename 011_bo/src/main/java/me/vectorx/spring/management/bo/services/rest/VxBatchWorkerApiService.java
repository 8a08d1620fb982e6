/*
 * Forwards batch worker management to a remote REST API under the "/worker" base path, with one
 * HTTP exchange per operation. Each method builds a target with uri and sends it through
 * restTemplate. It then either unwraps the payload from the VxRestResult envelope or turns the
 * HTTP status into a 1/0 count. Enable and disable set the flag on the given entity and then reuse
 * updateBatchWorker, so both go through the same modify endpoint.
 */
package me.vectorx.spring.management.bo.services.rest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.val;

import me.vectorx.spring.management.models.VxBatchWorkerEntity;
import me.vectorx.spring.management.services.VxBatchWorkerService;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.RequestEntity;
import org.springframework.stereotype.Service;

@Service("ustraBatchWorkerService")
public class VxBatchWorkerApiService extends VxBatchApiServiceTemplate implements VxBatchWorkerService {

  private static final String BASE_PATH = "/worker";

  public VxBatchWorkerApiService() {
    super(BASE_PATH);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<VxBatchWorkerEntity> getBatchWorkerList(VxBatchWorkerEntity.Criteria criteria) {
    // Each filter value is URL-encoded as UTF-8 before it is placed into the query string. A null
    // filter contributes an empty string, so that parameter is left out. For example, worker id "w
    // 1" becomes "wrkrId=w+1".
    val wrkrId = criteria.getWorkerId() == null
      ? StringUtils.EMPTY
      : "wrkrId=" + URLEncoder.encode(String.valueOf(criteria.getWorkerId()), StandardCharsets.UTF_8);

    val url = criteria.getEndpoint() == null
      ? StringUtils.EMPTY
      : "&url=" + URLEncoder.encode(String.valueOf(criteria.getEndpoint()), StandardCharsets.UTF_8);

    val target = uri("?" + wrkrId + url);
    val requestEntity = new RequestEntity<>(HttpMethod.GET, target);
    val responseType = new ParameterizedTypeReference<VxRestResult<List<VxBatchWorkerEntity>>>() {};
    val response = restTemplate().exchange(requestEntity, responseType);
    return response.getBody().getBody();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VxBatchWorkerEntity getBatchWorker(String workerId) {
    val target = uri("/" + workerId);
    val requestEntity = new RequestEntity<>(HttpMethod.GET, target);
    val responseType = new ParameterizedTypeReference<VxRestResult<VxBatchWorkerEntity>>() {};
    val response = restTemplate().exchange(requestEntity, responseType);
    return response.getBody().getBody();
  }

  @Override
  public int addBatchWorker(VxBatchWorkerEntity batchWorker) {
    val target = uri(StringUtils.EMPTY);
    val requestEntity = new RequestEntity<>(batchWorker, HttpMethod.POST, target);
    val responseType = new ParameterizedTypeReference<VxRestResult<VxBatchWorkerEntity>>() {};

    val response = restTemplate().exchange(requestEntity, responseType);
    // Only exactly 200 OK counts as success: any other status, even 201 Created, makes the method
    // return 0.
    return response.getStatusCode() == HttpStatus.OK ? 1 : 0;
  }

  @Override
  public VxBatchWorkerEntity updateBatchWorker(VxBatchWorkerEntity batchWorker) {
    // Updates are sent as POST to "/{workerId}/modify" with the whole entity as the body, and
    // callers get back the saved worker returned by the server.
    val target = uri("/" + batchWorker.getWorkerId() + "/modify");
    val requestEntity = new RequestEntity<>(batchWorker, HttpMethod.POST, target);
    val responseType = new ParameterizedTypeReference<VxRestResult<VxBatchWorkerEntity>>() {};
    val response = restTemplate().exchange(requestEntity, responseType);
    return response.getBody().getBody();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int removeBatchWorker(String workerId) {
    val target = uri("/" + workerId + "/delete");
    val requestEntity = new RequestEntity<>(HttpMethod.POST, target);
    val responseType = new ParameterizedTypeReference<VxRestResult<VxBatchWorkerEntity>>() {};
    val response = restTemplate().exchange(requestEntity, responseType);
    return response.getStatusCode() == HttpStatus.OK ? 1 : 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VxBatchWorkerEntity disableBatchWorker(VxBatchWorkerEntity batchWorker) {
    // The flag is set on the caller's own object before the request, so the caller sees
    // enabled=false even if the update call then fails.
    batchWorker.setEnabled(false);
    return updateBatchWorker(batchWorker);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VxBatchWorkerEntity enableBatchWorker(VxBatchWorkerEntity batchWorker) {
    batchWorker.setEnabled(true);
    return updateBatchWorker(batchWorker);
  }

}
