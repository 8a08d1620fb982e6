/*
 * Maps a batch definition entity into the task detail model of the batch task API. convert builds
 * a single enabled schedule from the schedule code and expression, and copies the identity, audit
 * and worker fields. It translates "Y"/other flags into booleans and converts each batch parameter
 * into a task parameter.
 */
package me.vectorx.spring.management.bo.services.rest;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;
import lombok.val;

import me.vectorx.spring.management.models.VxBatchEntity;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;

@UtilityClass
public final class VxTaskDetailConverter {

  public static VxBatchTaskApiService.TaskDetail convert(VxBatchEntity batch) {
    val taskScheduleType = getTaskScheduleType(batch.getSchdlDvCd());
    val taskSchedule = new VxBatchTaskApiService.TaskSchedule();
    taskSchedule.setEnabled(true);
    taskSchedule.setType(taskScheduleType);
    // The schedule expression is also copied to taskSchdlExpr further down, so the same value
    // travels both inside the schedule list and on the detail itself.
    taskSchedule.setExpression(batch.getSchdlVal());

    val taskDetail = new VxBatchTaskApiService.TaskDetail();
    taskDetail.setTaskId(batch.getBatId());
    taskDetail.setTaskName(batch.getBatNm());
    taskDetail.setTaskDesc(batch.getBatDesc());
    taskDetail.setEnabled(StringUtils.equals(batch.getUseYn(), "Y"));
    // Task WIP(Work-In-Process) Policy Code: 중복 실행 허용이면 03, 아니면 01
    taskDetail.setWipPolicyCd(StringUtils.equals(batch.getDupExecAvlYn(), "Y") ? "03" : "01");
    taskDetail.setDelayInSecond(batch.getDlyS());
    // A null worker list becomes an empty list, so the detail gets an empty list rather than null.
    taskDetail.setWorkerList(ListUtils.defaultIfNull(batch.getBatInstCd(), Collections.emptyList()));
    taskDetail.setScheduleList(Arrays.asList(taskSchedule));
    taskDetail.setRegUsrId(batch.getRegUsrId());
    taskDetail.setRegUsrIp(batch.getRegUsrIp());
    taskDetail.setUpdUsrId(batch.getUpdUsrId());
    taskDetail.setUpdUsrIp(batch.getUpdUsrIp());
    // 매니저는 스케줄 유형을 코드(01, 02 ...)로 받는다.
    taskDetail.setTaskSchdlTypeCd(taskScheduleType.code());
    taskDetail.setTaskSchdlExpr(batch.getSchdlVal());

    // The batch's parameter list must not be null, since it is streamed directly. Each flag
    // becomes true only for an exact "Y", so "y", "N" or null all give false.
    taskDetail.setParameterList(
      batch.getParameterList()
        .stream()
        .map(each -> {
          val taskParam = new VxBatchTaskApiService.TaskParam();
          taskParam.setTaskParamId(each.getBatchParamId());
          taskParam.setTaskParamNm(each.getBatchParamNm());
          taskParam.setTaskParamDesc(each.getBatchParamDesc());
          taskParam.setSortNo(each.getSortNo());
          taskParam.setUseYn(StringUtils.equals(each.getUseYn(), "Y"));
          taskParam.setRequireYn(StringUtils.equals(each.getRequireYn(), "Y"));
          taskParam.setDelYn(StringUtils.equals(each.getDelYn(), "Y"));
          return taskParam;
        })
        .collect(Collectors.toList())
    );

    return taskDetail;
  }

  /**
   * Maps the two-letter schedule code: "CR" to CRON, "FR" to FIXED_RATE and "FD" to FIXED_DELAY. A
   * null or any other code falls back to MANUAL.
   */
  private static VxBatchTaskApiService.TaskScheduleType getTaskScheduleType(String schdlDvCd) {
    VxBatchTaskApiService.TaskScheduleType taskScheduleType;
    if (StringUtils.equals(schdlDvCd, "CR")) {
      taskScheduleType = VxBatchTaskApiService.TaskScheduleType.CRON;
    } else if (StringUtils.equals(schdlDvCd, "FR")) {
      taskScheduleType = VxBatchTaskApiService.TaskScheduleType.FIXED_RATE;
    } else if (StringUtils.equals(schdlDvCd, "FD")) {
      taskScheduleType = VxBatchTaskApiService.TaskScheduleType.FIXED_DELAY;
    } else {
      taskScheduleType = VxBatchTaskApiService.TaskScheduleType.MANUAL;
    }
    return taskScheduleType;
  }

}
