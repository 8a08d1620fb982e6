/*
 * Extends the task record with schedule, worker-id and parameter lists and converts between it and
 * table row types. The static of builds a detail from a task row plus its schedule and worker
 * rows, turning Y/N flags into booleans. The to-methods go the other way: schedule rows come
 * either from scheduleList or from the single schedule fields inherited from VxTask, and worker
 * rows from workerList, each stamped with this task's id.
 */
package me.vectorx.spring.batch.model;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTask;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskParam;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskSchdl;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskWrkr;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Equality and hash code include the inherited VxTask fields as well as the three lists.
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
public class VxTaskDetail extends VxTask {

    private List<VxTaskSchedule> scheduleList;
    private List<String> workerList;
    private List<VxTaskParam> parameterList;

    /**
     * Each list is streamed directly, so all three must be non-null; a null task row yields null
     * rather than an empty detail.
     */
    public static VxTaskDetail of(VxBatTask vxBatTask, List<VxBatTaskSchdl> vxBatTaskSchdlList, List<VxBatTaskWrkr> vxBatTaskWrkrList, List<VxBatTaskParam> vxBatTaskParamList) {

        if (vxBatTask == null)
            return null;

        VxTaskDetail taskDetail = new VxTaskDetail();
        taskDetail.setTaskId(vxBatTask.getTaskId());
        taskDetail.setTaskName(vxBatTask.getTaskNm());
        taskDetail.setTaskDesc(vxBatTask.getTaskDesc());
        // Null-safe compare: only the exact value "Y" enables the task, so "y", "N" or null all
        // give false.
        taskDetail.setEnabled(StringUtils.equals(vxBatTask.getUseYn(), "Y"));
        taskDetail.setWipPolicyCd(vxBatTask.getWipPlcyCd());
        // The row's delay must be present, since intValue is called on it directly.
        taskDetail.setDelayInSecond(vxBatTask.getDlyS().intValue());
        taskDetail.setRegDttm(vxBatTask.getRegDttm());
        taskDetail.setRegUsrId(vxBatTask.getRegUsrId());
        taskDetail.setRegUsrIp(vxBatTask.getRegUsrIp());
        taskDetail.setUpdDttm(vxBatTask.getUpdDttm());
        taskDetail.setUpdUsrId(vxBatTask.getUpdUsrId());
        taskDetail.setUpdUsrIp(vxBatTask.getUpdUsrIp());

        List<VxTaskSchedule> taskSchedule = vxBatTaskSchdlList.stream().map(each -> {
            VxTaskSchedule eachTaskSchedule = new VxTaskSchedule();
            eachTaskSchedule.setTaskId(each.getTaskId());
            // The schedule number becomes its decimal string, so number 2 is stored as "2" in the
            // string id field.
            eachTaskSchedule.setTaskScheduleId(String.valueOf(each.getTaskSchdlNo()));
            eachTaskSchedule.setEnabled(StringUtils.equals(each.getUseYn(), "Y"));
            eachTaskSchedule.setExpression(each.getTaskSchdlExpr());
            eachTaskSchedule.setType(VxTaskScheduleType.findByCode(each.getTaskSchdlTypeCd()));
            return eachTaskSchedule;
        }).collect(Collectors.toList());
        taskDetail.setScheduleList(taskSchedule);

        // Keeps each row's worker id in row order, duplicates included.
        List<String> workerList = vxBatTaskWrkrList.stream().map(each -> each.getWrkrId()).collect(Collectors.toList());
        taskDetail.setWorkerList(workerList);

        List<VxTaskParam> taskParamList = vxBatTaskParamList.stream().map(each -> {
            VxTaskParam taskParam = new VxTaskParam();
            return taskParam;
        }).collect(Collectors.toList());

        return taskDetail;
    }

    /**
     * For a bare task row: scheduleList and workerList come out empty rather than null.
     */
    public static VxTaskDetail of(VxBatTask vxBatTask) {
        return of(vxBatTask, Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    /**
     * Numbers schedules by list position, not by taskScheduleId: three schedules become rows 1, 2
     * and 3. An AtomicInteger is used because a lambda cannot change a local int. scheduleList
     * must be non-null and each schedule needs a type, since code() is called on it.
     */
    public List<VxBatTaskSchdl> toVxBatTaskSchdlList() {
        AtomicInteger ai = new AtomicInteger(0);
        List<VxBatTaskSchdl> vxBatTaskSchdlList = scheduleList.stream().map(each -> {
            VxBatTaskSchdl vxBatTaskSchdl = new VxBatTaskSchdl();
            vxBatTaskSchdl.setTaskId(getTaskId());
            vxBatTaskSchdl.setTaskSchdlNo(BigDecimal.valueOf(ai.incrementAndGet()));
            vxBatTaskSchdl.setTaskSchdlExpr(each.getExpression());
            vxBatTaskSchdl.setTaskSchdlTypeCd(each.getType().code());
            vxBatTaskSchdl.setUseYn(each.isEnabled() ? "Y" : "N");
            vxBatTaskSchdl.setLastExecDttm(each.getLastExecuteDttm());
            vxBatTaskSchdl.setNextExecDttm(each.getNextExecuteDttm());
            return vxBatTaskSchdl;
        }).collect(Collectors.toList());

        return vxBatTaskSchdlList;
    }

    /**
     * Builds one row numbered 1 from the flat schedule fields inherited from VxTask, ignoring
     * scheduleList; the Y/N flag comes from the task's own enabled flag.
     */
    public VxBatTaskSchdl toVxBatTaskSchdl() {
        VxBatTaskSchdl vxBatTaskSchdl = new VxBatTaskSchdl();
        vxBatTaskSchdl.setTaskId(getTaskId());
        vxBatTaskSchdl.setTaskSchdlNo(BigDecimal.valueOf(1));
        vxBatTaskSchdl.setTaskSchdlExpr(this.getTaskSchdlExpr());
        vxBatTaskSchdl.setTaskSchdlTypeCd(this.getTaskSchdlTypeCd());
        vxBatTaskSchdl.setUseYn(this.isEnabled() ? "Y" : "N");
        vxBatTaskSchdl.setLastExecDttm(this.getLastExecDttm());
        vxBatTaskSchdl.setNextExecDttm(this.getNextExecDttm());

        return vxBatTaskSchdl;
    }

    public List<VxBatTaskWrkr> toVxBatTaskWrkrList() {
        // A null workerList yields an empty result instead of failing, unlike scheduleList in
        // toVxBatTaskSchdlList.
        List<VxBatTaskWrkr> vxBatTaskWrkrList = ListUtils.defaultIfNull(this.workerList, Collections.emptyList()).stream().map(each -> {
            VxBatTaskWrkr vxBatTaskWrkr = new VxBatTaskWrkr();
            vxBatTaskWrkr.setTaskId(getTaskId());
            vxBatTaskWrkr.setWrkrId(each);
            return vxBatTaskWrkr;
        }).collect(Collectors.toList());

        return vxBatTaskWrkrList;
    }
}
