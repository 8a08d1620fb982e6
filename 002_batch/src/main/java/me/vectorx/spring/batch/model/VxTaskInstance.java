/*
 * Mutable, serializable record of one task execution that factory methods build in three ways: as
 * a fresh WORK_READY instance for a task and manager, as a manual run, or from a stored execution
 * row and its parameter rows. Parameters are kept as an ordered list of key/value objects.
 * setProperties and getProperties convert between that list and a map, and getProperty reads one
 * value with a fallback. Date fields are written to JSON as strings in the pattern shown, in the
 * Asia/Seoul time zone.
 */
package me.vectorx.spring.batch.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExec;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExecParam;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
public class VxTaskInstance implements Serializable {

    private String taskInstanceId;
    private String taskId;
    private String managerId;
    private String workerId;
    private String taskNm;
    private String scheduleTypeCd;
    private String scheduleExpression;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul" )
    private LocalDateTime startDate;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul" )
    private LocalDateTime endDate;
    private String statusCd;
    private String resultCd;
    /**
     * Starts as an empty list so the property accessors work on an instance made with the no-arg
     * constructor; setting it to null would make them throw.
     */
    private List<VxTaskInstanceParam> parameterList = new ArrayList<>();
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul" )
    private LocalDateTime regDttm;
    private String regUsrId;
    private String regUsrIp;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul" )    
    private LocalDateTime updDttm;
    private String updUsrId;
    private String updUsrIp;

    // -----------------------------------------------------------------------------------------------------------------
    // Static Methods
    // -----------------------------------------------------------------------------------------------------------------
    public static VxTaskInstance newInstance(VxTask task, VxManager manager, VxTaskSchedule taskSchedule) {
        // Schedule type and expression come from the passed schedule rather than from the task. A
        // random UUID becomes the instance id. Start, end and registration dates stay null.
        var taskInstance = new VxTaskInstance();
        taskInstance.setTaskId(task.getTaskId());
        taskInstance.setTaskInstanceId(UUID.randomUUID().toString());
        taskInstance.setStatusCd(VxTaskInstanceState.WORK_READY.code());
        taskInstance.setManagerId(manager.getManagerId());
        taskInstance.setScheduleTypeCd(taskSchedule.getType().code());
        taskInstance.setScheduleExpression(taskSchedule.getExpression());
        taskInstance.setParameterList(new ArrayList<>());
        return taskInstance;
    }

    /**
     * Same as the overload above, except that the schedule type code and expression are copied
     * from the task's own stored fields. The parameter list keeps the field's initial empty list.
     */
    public static VxTaskInstance newInstance(VxTask task, VxManager manager) {
        var taskInstance = new VxTaskInstance();
        taskInstance.setTaskId(task.getTaskId());
        taskInstance.setTaskInstanceId(UUID.randomUUID().toString());
        taskInstance.setStatusCd(VxTaskInstanceState.WORK_READY.code());
        taskInstance.setManagerId(manager.getManagerId());
        taskInstance.setScheduleTypeCd(task.getTaskSchdlTypeCd());
        taskInstance.setScheduleExpression(task.getTaskSchdlExpr());
        return taskInstance;
    }

    public static VxTaskInstance of(VxBatTaskExec vxBatTaskExec, List<VxBatTaskExecParam> vxBatTaskExecParam) {
        // Converts the parameter rows in their list order, mapping the parameter id to the key. An
        // empty list gives an empty parameter list; a null list throws on forEach.
        var parameterList = new ArrayList<VxTaskInstanceParam>();
        vxBatTaskExecParam.forEach(each -> {
            VxTaskInstanceParam param = new VxTaskInstanceParam();
            param.setKey(each.getTaskParamId());
            param.setValue(each.getTaskParamVal());
            parameterList.add(param);
        });

        var taskInstance = new VxTaskInstance();
        taskInstance.setTaskInstanceId(vxBatTaskExec.getTaskExecId());
        taskInstance.setTaskId(vxBatTaskExec.getTaskId());
        taskInstance.setManagerId(vxBatTaskExec.getMngrId());
        taskInstance.setWorkerId(vxBatTaskExec.getWrkrId());
        taskInstance.setScheduleTypeCd(vxBatTaskExec.getTaskSchdlTypeCd());
        taskInstance.setScheduleExpression(vxBatTaskExec.getTaskSchdlExpr());
        taskInstance.setStatusCd(vxBatTaskExec.getSttCd());
        taskInstance.setResultCd(vxBatTaskExec.getRsltCd());
        taskInstance.setStartDate(vxBatTaskExec.getSrtDttm());
        taskInstance.setEndDate(vxBatTaskExec.getEndDttm());        
        taskInstance.setParameterList(parameterList);
        taskInstance.setRegDttm(vxBatTaskExec.getRegDttm());
        taskInstance.setRegUsrId(vxBatTaskExec.getRegUsrId());
        taskInstance.setRegUsrIp(vxBatTaskExec.getRegUsrIp());
        taskInstance.setUpdDttm(vxBatTaskExec.getUpdDttm());
        taskInstance.setUpdUsrId(vxBatTaskExec.getUpdUsrId());
        taskInstance.setUpdUsrIp(vxBatTaskExec.getUpdUsrIp());
        return taskInstance;
    }

    /**
     * Builds a manual run: the schedule type is MANUAL and the expression field holds the manager
     * id. taskInstanceId is not set here, so it is left null. The registration and update times
     * come from two separate now() calls and can differ slightly.
     */
    public static VxTaskInstance of(VxTask task, VxManager manager, String userId, String userIp, List<VxTaskInstanceParam> parameterList) {
        var taskInstance = new VxTaskInstance();
        taskInstance.setTaskId(task.getTaskId());
        taskInstance.setManagerId(manager.getManagerId());
        taskInstance.setScheduleTypeCd(VxTaskScheduleType.MANUAL.code());
        taskInstance.setScheduleExpression(manager.getManagerId());
        taskInstance.setStatusCd(VxTaskInstanceState.WORK_READY.code());
        taskInstance.setStartDate(null); 
        taskInstance.setEndDate(null);
        taskInstance.setParameterList(parameterList);
        taskInstance.setRegDttm(LocalDateTime.now()); 
        taskInstance.setRegUsrId(userId);
        taskInstance.setRegUsrIp(userIp);
        taskInstance.setUpdDttm(LocalDateTime.now());
        taskInstance.setUpdUsrId(userId);
        taskInstance.setUpdUsrIp(userIp);
        return taskInstance;
    }
    
    // -----------------------------------------------------------------------------------------------------------------
    // Public Methods
    // -----------------------------------------------------------------------------------------------------------------
    public void setProperties(Map<String, String> properties) {
        // Replaces the whole parameter list rather than merging into it. The entries follow the
        // map's own iteration order, so a HashMap gives no fixed order.
        this.parameterList = 
            properties.entrySet().stream()
            .map(each -> {
                    var param = new VxTaskInstanceParam();
                    param.setKey(each.getKey());
                    param.setValue(each.getValue());
                    return param;
            })
            .collect(Collectors.toList())
            ;
    }

    public Map<String, String> getProperties() {
        // If the list holds duplicate keys, the later entry overwrites the earlier one. For
        // example, [a=1, a=2] yields {a=2}, while getProperty("a") returns "1".
        Map<String, String> properties = new HashMap<>();
        parameterList.stream().forEach(each -> properties.put(each.getKey(), each.getValue()));
        return properties;
    }

    public String getProperty(String key) {
        // Delegates with a null default, so a missing or blank value returns null.
        return getProperty(key, null);
    }

    public String getProperty(String key, String defaultValue) {
        // The fallback object only carries defaultValue, so orElse can finish the same getValue
        // chain when nothing matches.
        var defaultParam = new VxTaskInstanceParam();
        defaultParam.setKey(key);
        defaultParam.setValue(defaultValue);
        // Matches keys null-safely and skips blank values, so the first non-blank entry wins. For
        // example, [a=" ", a="x"] returns "x". If the only entry is a=" ", defaultValue is
        // returned instead of the blank value.
        return parameterList.stream()
                .filter(each -> StringUtils.equals(each.getKey(), key) && StringUtils.isNotBlank(each.getValue()))
                .findFirst()
                .orElse(defaultParam)
                .getValue();
    }
}
