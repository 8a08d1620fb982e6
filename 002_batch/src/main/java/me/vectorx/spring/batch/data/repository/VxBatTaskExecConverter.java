/*
 * Builds a VxBatTaskExec row from a VxTaskInstance by copying its task, manager, schedule and
 * status fields. It also stamps the registration and update audit columns with the current time, a
 * fixed user id and the IP that VxNetworkUtils reports.
 */
package me.vectorx.spring.batch.data.repository;

import java.time.LocalDateTime;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.batch.common.VxNetworkUtils;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExec;
import me.vectorx.spring.batch.model.VxTaskInstance;

@UtilityClass
public class VxBatTaskExecConverter {

    public static VxBatTaskExec convert(VxTaskInstance taskInstance) {

        // The IP and user id are read once and written to both the registration and update
        // columns, so a new row starts with the same audit values in each.
        String usrIp = VxNetworkUtils.getUsrIp();
        String usrId = "VX_BAT";

        VxBatTaskExec vxBatTaskExec = new VxBatTaskExec();
        vxBatTaskExec.setTaskId(taskInstance.getTaskId());
        vxBatTaskExec.setMngrId(taskInstance.getManagerId());
        vxBatTaskExec.setTaskSchdlTypeCd(taskInstance.getScheduleTypeCd());
        vxBatTaskExec.setTaskSchdlExpr(taskInstance.getScheduleExpression());
        vxBatTaskExec.setSttCd(taskInstance.getStatusCd());
        vxBatTaskExec.setTaskSchdlTypeCd(taskInstance.getScheduleTypeCd());
        vxBatTaskExec.setRegDttm(LocalDateTime.now());
        vxBatTaskExec.setRegUsrId(usrId);
        vxBatTaskExec.setRegUsrIp(usrIp);
        vxBatTaskExec.setUpdDttm(LocalDateTime.now());
        vxBatTaskExec.setUpdUsrId(usrId);
        vxBatTaskExec.setUpdUsrIp(usrIp);
        return vxBatTaskExec;
    }
}
