/*
 * Converts task definitions in both directions between the domain VxTask and the table row
 * VxBatTask, copying field by field. The delay and enabled flag change representation on the way.
 */
package me.vectorx.spring.batch.model;

import java.math.BigDecimal;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTask;

import org.apache.commons.lang3.StringUtils;

public class VxTaskObjectMapper {

    public static VxTask fromVxBatTask(final VxBatTask vxBatTask) {
        VxTask task = new VxTask();
        task.setTaskId(vxBatTask.getTaskId());
        task.setTaskName(vxBatTask.getTaskNm());
        task.setTaskDesc(vxBatTask.getTaskDesc());
        task.setWipPolicyCd(vxBatTask.getWipPlcyCd());
        // The row's delay must be non-null. Any fraction is dropped, so a stored 2.7 seconds
        // becomes 2.
        task.setDelayInSecond(vxBatTask.getDlyS().intValue());
        task.setRegDttm(vxBatTask.getRegDttm());
        task.setRegUsrId(vxBatTask.getRegUsrId());
        task.setRegUsrIp(vxBatTask.getRegUsrIp());
        task.setUpdDttm(vxBatTask.getUpdDttm());
        task.setUpdUsrId(vxBatTask.getUpdUsrId());
        task.setUpdUsrIp(vxBatTask.getUpdUsrIp());
        // Only the exact string "Y" enables the task. A null, "N" or lowercase "y" all give false.
        task.setEnabled(StringUtils.equals(vxBatTask.getUseYn(), "Y"));

        return task;
    }

    public static VxBatTask toVxBatTask(final VxTask task) {
        VxBatTask vxBatTask = new VxBatTask();
        vxBatTask.setTaskId(task.getTaskId());
        vxBatTask.setTaskNm(task.getTaskName());
        vxBatTask.setTaskDesc(task.getTaskDesc());
        // Writes the flag back as "Y" or "N", so a round trip from a row holding null ends as "N".
        vxBatTask.setUseYn(task.isEnabled() ? "Y" : "N");
        vxBatTask.setWipPlcyCd(task.getWipPolicyCd());
        vxBatTask.setDlyS(BigDecimal.valueOf(task.getDelayInSecond()));
        vxBatTask.setRegDttm(task.getRegDttm());
        vxBatTask.setRegUsrId(task.getRegUsrId());
        vxBatTask.setRegUsrIp(task.getRegUsrIp());
        vxBatTask.setUpdDttm(task.getUpdDttm());
        vxBatTask.setUpdUsrId(task.getUpdUsrId());
        vxBatTask.setUpdUsrIp(task.getUpdUsrIp());

        return vxBatTask;
    }
}
