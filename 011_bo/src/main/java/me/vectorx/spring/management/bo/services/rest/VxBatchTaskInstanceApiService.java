package me.vectorx.spring.management.bo.services.rest;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.val;

import me.vectorx.spring.data.domains.VxPaginationList;
import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxBatchHistEntity;
import me.vectorx.spring.management.services.VxBatchHistService;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * <b>Task Instance 연동</b> 서비스 클래스
 * <pre>
 *     {@link VxBatchHistEntity} 를 VectorX Cloud System 의 Task Instance 데이터로 매핑하여 처리한다.
 * </pre>
 *
 */
public class VxBatchTaskInstanceApiService extends VxBatchApiServiceTemplate implements VxBatchHistService {

  /**
   * Path segment passed to the template; every request URI in this class is built under it.
   */
  private static final String BASE_PATH = "/task-instance";

  public VxBatchTaskInstanceApiService() {
    super(BASE_PATH);
  }

  /**
   * VectorX Cloud System 의 Task Instance 모델.
   * <pre>
   *   {@link VxBatchTaskApiService.TaskDetail} 에 대한 실행 이력 정보
   * </pre>
   */
  @Getter
  @Setter
  @ToString
  public static class TaskInstance {

    /** Task Instance ID, 태스크 실행 이력 ID */
    private String taskInstanceId;

    /** Task ID, 태스크 ID */
    private String taskId;

    /** Task 명 */
    private String taskNm;

    /** Worker ID, 워커ID */
    private String workerId;

    /** Task Instance 시작 일시 (yyyy-MM-dd'T'HH:mm:ss), 포맷: "yyyy-MM-dd'T'HH:mm:ss" */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul")
    private LocalDateTime startDate;

    /** Task Instance 종료 일시 (yyyy-MM-dd'T'HH:mm:ss), 포맷: "yyyy-MM-dd'T'HH:mm:ss" */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul")
    private LocalDateTime endDate;

    /** Task Instance 실행 결과 (성공/실패) */
    private String resultCd;

    /** Task Instance 실행에 따른 Task Parameter 정보 목록 */
    private List<TaskInstanceParam> parameterList = new ArrayList<>();

    /** Task Instance 이력 생성 일시 (yyyy-MM-dd'T'HH:mm:ss), 포맷: "yyyy-MM-dd'T'HH:mm:ss" */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul")
    private LocalDateTime regDttm;

    /** Task Instance 이력 생성자 ID */
    private String regUsrId;

    /** Task Instance 이력 생성자 IP */
    private String regUsrIp;

    /** Task Instance 이력 수정 일시 (yyyy-MM-dd'T'HH:mm:ss), 포맷: "yyyy-MM-dd'T'HH:mm:ss" */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul")
    private LocalDateTime updDttm;

    /** Task Instance 이력 수정자 ID */
    private String updUsrId;

    /** Task Instance 이력 수정자 IP */
    private String updUsrIp;

  }

  /**
   * VectorX Cloud System 의 Task Instance 에 지정된 Task Parameter 모델.
   * <pre>
   *   {@link TaskInstance} 실행에 따라 실제 지정된 Parameter 값 정보
   * </pre>
   */
  @Getter
  @Setter
  @ToString
  public static class TaskInstanceParam {
    /**
     * Key and value of one parameter as given to that execution.
     */
    private String key;
    private String value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VxPaginationList<VxBatchHistEntity> getBatchHists(VxPaginationRequest pagination, VxBatchHistEntity.Criteria criteria) {
    // 요청에 정렬, 검색 조건이 없으면 비어 있는 것으로 본다.
    val orders = ListUtils.emptyIfNull(pagination.getOrders());
    val searchValue = ObjectUtils.defaultIfNull(criteria.getSearchValue(), new VxBatchHistEntity.SearchValue());
    // Only the first requested order is used. The name is upper-cased, so "bat_id" and "BAT_ID"
    // sort the same way. With no orders the name is empty and falls through to the default below.
    val orderName = !orders.isEmpty() ? StringUtils.upperCase(StringUtils.defaultString(orders.get(0).getName())) : StringUtils.EMPTY;
    // Translates local column names to the remote sort fields. Any other name, or none, sorts by
    // REG_DTTM, so the remote call always gets a known orderName.
    val mappedOrderName = switch (orderName) {
      case "BAT_HIST_ID" -> "TASK_EXEC_ID";
      case "BAT_ID" -> "TASK_ID";
      case "REG_DTTM" -> "REG_DTTM";
      default -> "REG_DTTM";
    };
    // Defaults to DESC only when no order was requested. Otherwise the first order's direction is
    // sent as given.
    val orderDirection = !orders.isEmpty() ? orders.get(0).getDirection() : VxPaginationRequest.OrderDirection.DESC;

    // BUILD-PARAMETER
    val target = uri(StringUtils.EMPTY);
    // Null criteria and paging values are left off the query entirely; an empty string is still
    // sent. orderName and orderDirection are always present.
    val targetWithParam = UriComponentsBuilder.fromHttpUrl(target.toString())
      .queryParamIfPresent("taskExecId", Optional.ofNullable(searchValue.getBatHistId()))
      .queryParamIfPresent("taskId", Optional.ofNullable(searchValue.getBatId()))
      .queryParamIfPresent("taskNm", Optional.ofNullable(searchValue.getBatNm()))
      .queryParamIfPresent("currentPage", Optional.ofNullable(pagination.getCurrentPage()))
      .queryParamIfPresent("pageSize", Optional.ofNullable(pagination.getPageSize()))
      .queryParam("orderName", mappedOrderName)
      .queryParam("orderDirection", orderDirection)
      .build().encode().toUri();

    val requestEntity = new RequestEntity<>(HttpMethod.GET, targetWithParam);
    val responseType = new ParameterizedTypeReference<VxRestResult<TaskInstance[]>>() {};
    // The body is read as an array of task instances, and each element becomes one history entity
    // in the same order.
    val response = restTemplate().exchange(requestEntity, responseType);
    val result = new VxPaginationList<VxBatchHistEntity>();

    Arrays.stream(response.getBody().getBody())
      .map(each -> {
        val ustraBatchHistModel = new VxBatchHistEntity();
        ustraBatchHistModel.setBatHistId(each.getTaskInstanceId());
        ustraBatchHistModel.setBatId(each.getTaskId());
        ustraBatchHistModel.setBatNm(each.getTaskNm());
        ustraBatchHistModel.setBatInstCd(each.getWorkerId());
        ustraBatchHistModel.setSrtDttm(each.getStartDate());
        ustraBatchHistModel.setEndDttm(each.getEndDate());
        // Only result code "00" counts as success. A null or any other code maps to "N".
        ustraBatchHistModel.setSuccYn(StringUtils.equals(each.getResultCd(), "00") ? "Y" : "N");
        ustraBatchHistModel.setRegDttm(each.getRegDttm());
        ustraBatchHistModel.setRegUsrId(each.getRegUsrId());
        ustraBatchHistModel.setRegUsrIp(each.getRegUsrIp());
        ustraBatchHistModel.setUpdDttm(each.getUpdDttm());
        ustraBatchHistModel.setUpdUsrId(each.getUpdUsrId());
        ustraBatchHistModel.setUpdUsrIp(each.getUpdUsrIp());
        return ustraBatchHistModel;
      })
      .forEach(result::add);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VxBatchHistEntity getBatchHist(String batHistId) {
    // The id is appended as a single path segment, e.g. "/task-instance/abc" for id "abc".
    val target = uri("/" + batHistId);
    val requestEntity = new RequestEntity<>(HttpMethod.GET, target);
    val responseType = new ParameterizedTypeReference<VxRestResult<TaskInstance>>() {};
    val response = restTemplate().exchange(requestEntity, responseType);
    val taskInstance = response.getBody().getBody();

    val ustraBatchHistModel = new VxBatchHistEntity();
    ustraBatchHistModel.setBatHistId(taskInstance.getTaskInstanceId());
    ustraBatchHistModel.setBatId(taskInstance.getTaskId());
    ustraBatchHistModel.setSrtDttm(taskInstance.getStartDate());
    ustraBatchHistModel.setEndDttm(taskInstance.getEndDate());
    // Same success rule as the list: only "00" gives "Y".
    ustraBatchHistModel.setSuccYn(StringUtils.equals(taskInstance.getResultCd(), "00") ? "Y" : "N");

    return ustraBatchHistModel;
  }

  public int addBatHist(VxBatchHistEntity batHist) {
    return 1;
  }

  public int updateBatHist(VxBatchHistEntity batHist) {
    return 0;
  }

  /**
   * Sends a POST with no body. The returned task instance is discarded and 1 is returned whenever
   * the exchange returns.
   */
  public int stopBathHist(VxBatchHistEntity batHist) {
    val target = uri("/" + batHist.getBatHistId() + "/stop");
    val requestEntity = new RequestEntity<>(HttpMethod.POST, target);
    val responseType = new ParameterizedTypeReference<VxRestResult<TaskInstance>>() {};
    restTemplate().exchange(requestEntity, responseType);
    return 1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getBatchHistLog(String batHistId) {
    // The log is read as a plain String, not wrapped in VxRestResult, so the raw response body is
    // returned.
    val target = uri("/" + batHistId + "/log");
    val requestEntity = new RequestEntity<>(HttpMethod.GET, target);
    val responseType =  new ParameterizedTypeReference<String>() {};
    val response = restTemplate().exchange(requestEntity, responseType);
    return response.getBody();
  }

}
