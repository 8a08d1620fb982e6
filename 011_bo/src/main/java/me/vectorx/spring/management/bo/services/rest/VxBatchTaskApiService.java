/*
 * Implements the batch service by calling a remote task REST API under the "/task" path and
 * translating between that API's Task and TaskDetail JSON shapes and the local batch entities.
 * Reads map responses into VxBatchEntity objects. Writes turn the entity into a TaskDetail with
 * VxTaskDetailConverter and POST it. Add, update and remove send before and after events to the
 * registered VxBatchServiceEventListener beans, and update and remove first fetch the current
 * batch so listeners receive the old state. Each mutating call returns 1 for HTTP 200 and 0 for
 * any other status; add and update also throw when the result code differs from "0000".
 */
package me.vectorx.spring.management.bo.services.rest;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.net.URI;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.management.models.VxBatchEntity;
import me.vectorx.spring.management.models.VxBatchInstanceEntity;
import me.vectorx.spring.management.models.VxBatchParamEntity;
import me.vectorx.spring.management.services.VxBatchService;
import me.vectorx.spring.management.services.listeners.VxBatchServiceEventListener;
import me.vectorx.spring.mvc.rest.model.VxRestResult;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

@Service("ustraBatchService")
public class VxBatchTaskApiService extends VxBatchApiServiceTemplate implements VxBatchService {

    /**
     * Optional injection: with no listener beans this field stays null, and it is passed unchanged
     * to every VxEventUtils.notifyAll call below.
     */
    @Autowired(required = false)
    private List<VxBatchServiceEventListener> batchlisteners;

    private static final String BASE_PATH = "/task";

    /**
     * Hands the "/task" base path to the template, and every request here is built through its
     * uri(...) helper.
     */
    public VxBatchTaskApiService() {
        super(BASE_PATH);
    }

    /**
     * Shallow mapping used for list results: it copies identity, audit and schedule fields but
     * leaves instances and parameters unset. Task's own workerList is not read here.
     */
    private VxBatchEntity ustraBatchModelOf(Task task) {
        VxBatchEntity ustraBatchModel = new VxBatchEntity();
        ustraBatchModel.setBatId(task.getTaskId());
        ustraBatchModel.setBatNm(task.getTaskName());
        ustraBatchModel.setBatDesc(task.getTaskDesc());
        ustraBatchModel.setUseYn(task.getEnabled() ? "Y" : "N");
        // A wipPolicyCd of exactly "01" yields DupExecAvlYn "N"; any other value, including null,
        // yields "Y".
        ustraBatchModel.setDupExecAvlYn(
            StringUtils.equals(task.getWipPolicyCd(), "01") ? "N" : "Y");
        ustraBatchModel.setDlyS(task.getDelayInSecond());
        ustraBatchModel.setRegDttm(task.getRegDttm());
        ustraBatchModel.setRegUsrId(task.getRegUsrId());
        ustraBatchModel.setRegUsrIp(task.getRegUsrIp());
        ustraBatchModel.setUpdDttm(task.getUpdDttm());
        ustraBatchModel.setUpdUsrId(task.getUpdUsrId());
        ustraBatchModel.setUpdUsrIp(task.getUpdUsrIp());
        // The numeric type code goes through findByCode and then getSchdlDvCd, so "03" becomes
        // FIXED_DELAY and then "FD", while an unknown code becomes null and then "CR".
        ustraBatchModel.setSchdlDvCd(getSchdlDvCd(TaskScheduleType.findByCode(task.getTaskSchdlTypeCd())));
        ustraBatchModel.setSchdlVal(task.getTaskSchdlExpr());
        return ustraBatchModel;
    }

    /**
     * ONCE, MANUAL, any unlisted type and a null argument all fall back to "CR".
     */
    private String getSchdlDvCd(TaskScheduleType taskScheduleType) {
        if (taskScheduleType == null) {
            return "CR";
        }
        switch (taskScheduleType) {
            case CRON:
                return "CR";
            case FIXED_DELAY:
                return "FD";
            case FIXED_RATE:
                return "FR";
            default:
                return "CR";
        }
    }

    /**
     * Full mapping used for single lookups: it reuses the Task mapping, which TaskDetail inherits,
     * then adds instances and parameters.
     */
    private VxBatchEntity ustraBatchModelOf(TaskDetail taskDetail) {
        VxBatchEntity ustraBatchModel = ustraBatchModelOf((Task) taskDetail);
        // A missing worker list becomes empty, so insts is always a list. Each worker string
        // becomes the instance code of one VxBatchInstanceEntity.
        List<String> workerList = ListUtils.defaultIfNull(taskDetail.getWorkerList(),
            Collections.emptyList());
        ustraBatchModel.setInsts(workerList.stream().map(each -> {
            VxBatchInstanceEntity ustraBatchInstanceModel = new VxBatchInstanceEntity();
            ustraBatchInstanceModel.setBatInstCd(each);
            return ustraBatchInstanceModel;
        }).collect(Collectors.toList()));

        // A null parameter list is treated as empty. Each parameter's three boolean flags are
        // rendered as "Y"/"N" strings in the entity.
        List<VxBatchParamEntity> parameterList = ListUtils.defaultIfNull(taskDetail.getParameterList(),
            Collections.<TaskParam>emptyList()).stream()
            .map(each -> {
                VxBatchParamEntity ustraBatchParamModel = new VxBatchParamEntity();
                ustraBatchParamModel.setBatchParamId(each.getTaskParamId());
                ustraBatchParamModel.setBatchParamNm(each.getTaskParamNm());
                ustraBatchParamModel.setBatchParamDesc(each.getTaskParamDesc());
                ustraBatchParamModel.setSortNo(each.getSortNo());
                ustraBatchParamModel.setUseYn(each.isUseYn() ? "Y" : "N");
                ustraBatchParamModel.setRequireYn(each.isRequireYn() ? "Y" : "N");
                ustraBatchParamModel.setDelYn(each.isDelYn() ? "Y" : "N");
                return ustraBatchParamModel;
            }).collect(Collectors.toList());
        ustraBatchModel.setParameterList(parameterList);
        return ustraBatchModel;
    }

    @Override
    public List<VxBatchEntity> getBatches(VxBatchEntity.Criteria criteria) {
        //선언한 VxRestResult 객체 -> Task[] 를 받아와 변환하기 위한 변수
        ParameterizedTypeReference<VxRestResult<Task[]>> typeReference
            = new ParameterizedTypeReference<VxRestResult<Task[]>>() {
        };

        // With an empty suffix the request goes to the collection root of the task API.
        URI uri = uri("");
        //criteria 를 이용해서 param 붙이는 과정
        URI uriWithParam = UriComponentsBuilder.fromHttpUrl(uri.toString())
            .queryParamIfPresent("taskId", Optional.ofNullable(criteria.getBatId()))
            .queryParamIfPresent("taskNm", Optional.ofNullable(criteria.getBatNm()))
            .queryParamIfPresent("pageSize", Optional.ofNullable(criteria.getPageSize()))
            .queryParamIfPresent("pageNo", Optional.ofNullable(criteria.getPageNo()))
            .build()
            .encode()
            .toUri();

        RequestEntity requestEntity = new RequestEntity(
            HttpMethod.GET,
            uriWithParam);

        ResponseEntity<VxRestResult<Task[]>> responseEntity = restTemplate().exchange(
            requestEntity,
            typeReference);

        // The outer getBody() is the HTTP body, a VxRestResult wrapper; the inner getBody() is the
        // Task array it carries. Each Task gets the shallow mapping.
        return Arrays.stream(responseEntity.getBody().getBody())
            .map(each -> VxBatchTaskApiService.this.ustraBatchModelOf(each)).collect(
                Collectors.toList());
    }

    @Override
    public VxBatchEntity getBatch(String batId) {
        // The batch id is appended as a path segment, for example "/task/B01" relative to the
        // template's base.
        URI uri = uri("/" + batId);
        RequestEntity requestEntity = new RequestEntity(HttpMethod.GET, uri);
        ParameterizedTypeReference<VxRestResult<TaskDetail>> typeReference
            = new ParameterizedTypeReference<VxRestResult<TaskDetail>>() {
        };
        ResponseEntity<VxRestResult<TaskDetail>> responseEntity = restTemplate().exchange(
            requestEntity,
            typeReference);
        TaskDetail taskDetail = responseEntity.getBody().getBody();
        // An empty payload is reported as null rather than mapped, so callers such as updateBatch
        // and removeBatch may pass a null old batch to listeners.
        if (taskDetail == null) {
            return null;
        }
        return ustraBatchModelOf(taskDetail);
    }

    @Override
    public int addBatch(VxBatchEntity batch) {
        // The beforeCreate event fires before conversion and the HTTP call, so it runs even when
        // the remote add later fails.
        VxEventUtils.notifyAll(batchlisteners,
            VxBatchServiceEventListener.BatchEventArg.beforeCreate(batch));
        TaskDetail taskDetail = VxTaskDetailConverter.convert(batch);
        ParameterizedTypeReference<VxRestResult<TaskDetail>> typeReference
            = new ParameterizedTypeReference<VxRestResult<TaskDetail>>() {
        };

        URI uri = uri("");
        RequestEntity<TaskDetail> requestEntity = new RequestEntity(
            taskDetail,
            HttpMethod.POST,
            uri);
        ResponseEntity<VxRestResult<TaskDetail>> responseEntity = restTemplate()
            .exchange(
                requestEntity,
                typeReference);
        // A null body skips the result-code check and the add counts as accepted. Any result code
        // other than "0000" throws with the server's message, so whenAdded is not sent.
        if (responseEntity.getBody() != null
            && !StringUtils.equals("0000", responseEntity.getBody().getResultCode())) {
            throw new RuntimeException(responseEntity.getBody().getResultMessage());
        }
        // whenAdded fires only after the result code has been accepted.
        VxEventUtils.notifyAll(batchlisteners,
            VxBatchServiceEventListener.BatchEventArg.whenAdded(batch));

        // Only exactly 200 counts as success. Any other status the exchange returns yields 0 even
        // though whenAdded was already sent.
        if (responseEntity.getStatusCode() != HttpStatus.OK) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int updateBatch(VxBatchEntity batch) {
        // The extra GET captures the pre-update state so the before and after events can carry
        // both versions.
        VxBatchEntity oldBatch = getBatch(batch.getBatId());
        VxEventUtils.notifyAll(batchlisteners,
            VxBatchServiceEventListener.BatchEventArg.beforeModify(oldBatch, batch));
        TaskDetail taskDetail = VxTaskDetailConverter.convert(batch);
        ParameterizedTypeReference<VxRestResult<TaskDetail>> typeReference
            = new ParameterizedTypeReference<VxRestResult<TaskDetail>>() {
        };
        // The update target comes from the converted TaskDetail's id, not directly from the entity
        // passed in.
        URI uri = uri("/" + taskDetail.getTaskId() + "/modify");
        RequestEntity<TaskDetail> requestEntity = new RequestEntity(
            taskDetail,
            HttpMethod.POST,
            uri);
        ResponseEntity<VxRestResult<TaskDetail>> responseEntity = restTemplate()
            .exchange(
                requestEntity,
                typeReference);
        // Same acceptance rule as addBatch: a non-null body whose result code is not "0000"
        // throws, and whenModified is skipped.
        if (responseEntity.getBody() != null
            && !StringUtils.equals("0000", responseEntity.getBody().getResultCode())) {
            throw new RuntimeException(responseEntity.getBody().getResultMessage());
        }
        VxEventUtils.notifyAll(batchlisteners,
            VxBatchServiceEventListener.BatchEventArg.whenModified(oldBatch, batch));
        if (responseEntity.getStatusCode() != HttpStatus.OK) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int removeBatch(String batId) {
        // The old state is fetched first so both remove events can describe the deleted batch.
        VxBatchEntity oldBatch = getBatch(batId);
        VxEventUtils.notifyAll(batchlisteners,
            VxBatchServiceEventListener.BatchEventArg.beforeRemove(oldBatch));
        URI uri = uri("/" + batId + "/delete");
        RequestEntity requestEntity = new RequestEntity(HttpMethod.POST, uri);
        // The response is read as a raw Map and no result code is inspected, so whenRemoved fires
        // once the exchange returns, and only the HTTP status decides the return value.
        ResponseEntity<Map> responseEntity = restTemplate().exchange(
            requestEntity,
            Map.class);
        VxEventUtils.notifyAll(batchlisteners,
            VxBatchServiceEventListener.BatchEventArg.whenRemoved(oldBatch));
        if (responseEntity.getStatusCode() != HttpStatus.OK) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int startBatch(String batId, List<Pair<String, String>> parameterList) {
        URI uri = uri("/" + batId + "/start");
        TaskStartParam taskStartParam = new TaskStartParam();
        parameterList.forEach(each -> {
            VxBatchTaskInstanceApiService.TaskInstanceParam param = new VxBatchTaskInstanceApiService.TaskInstanceParam();
            param.setKey(each.getKey());
            param.setValue(each.getValue());
            taskStartParam.parameterList.add(param);
        });
        RequestEntity<TaskStartParam> requestEntity = new RequestEntity(taskStartParam, HttpMethod.POST, uri);
        ParameterizedTypeReference<VxRestResult<TaskDetail>> typeReference
            = new ParameterizedTypeReference<VxRestResult<TaskDetail>>() {
        };
        ResponseEntity<VxRestResult<TaskDetail>> responseEntity = restTemplate().exchange(
            requestEntity,
            typeReference);
        if (responseEntity.getStatusCode() != HttpStatus.OK) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * JSON shape of a task as returned by the list endpoint. It is also the base of the detail
     * shape, which lets one mapper handle both.
     */
    @Getter
    @Setter
    public static class Task {

        private String taskId;
        private String taskName;
        private String taskDesc;
        private Boolean enabled;
        private String wipPolicyCd;
        private Integer delayInSecond;
        private List<String> workerList;

        /**
         * Timestamps travel as "yyyy-MM-dd'T'HH:mm:ss" strings rather than numbers.
         */
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul")
        private LocalDateTime regDttm;
        private String regUsrId;
        private String regUsrIp;

        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul")
        private LocalDateTime updDttm;
        private String updUsrId;
        private String updUsrIp;

        /**
         * A two-digit type code resolved through TaskScheduleType.findByCode, with the expression
         * in taskSchdlExpr interpreted according to that type.
         */
        private String taskSchdlTypeCd;
        private String taskSchdlExpr;
    }

    /**
     * Detail shape from the single-task endpoint and the body sent on create and modify. It adds
     * schedules and parameters to the base task fields.
     */
    @Getter
    @Setter
    public static class TaskDetail extends Task {
        private List<TaskSchedule> scheduleList;
        private List<TaskParam> parameterList;
    }

    @Getter
    @Setter
    @ToString
    public static class TaskSchedule {
        private String taskScheduleId;
        private String taskId;
        private TaskScheduleType type;
        private String expression;
        private boolean enabled;
    }

    /**
     * Each constant carries the wire code that the remote API uses for it in taskSchdlTypeCd.
     */
    public enum TaskScheduleType {
        CRON("01"),
        FIXED_RATE("02"),
        FIXED_DELAY("03"),
        ONCE("04"),
        MANUAL("10");

        private String code;

        /**
         * Linear scan over the constants. A null or unmatched code returns null instead of
         * throwing, and getSchdlDvCd maps that null to "CR".
         */
        public static TaskScheduleType findByCode(String code) {
            return Stream.of(TaskScheduleType.values())
                .filter(each -> StringUtils.equals(code, each.code))
                .findFirst()
                .orElse(null);
        }

        TaskScheduleType(String code) {
            this.code = code;
        }

        public String code() {
            return code;
        }
    }

    @Getter
    @Setter
    @ToString
    public static class TaskParam {
        private String taskParamId;
        private String taskParamNm;
        private String taskParamDesc;
        private int sortNo;
        private boolean useYn;
        private boolean requireYn;
        private boolean delYn;
    }

    @Getter
    @Setter
    @ToString
    private class TaskStartParam {
        private List<VxBatchTaskInstanceApiService.TaskInstanceParam> parameterList = new ArrayList<>();
    }
}
