/*
 * Turns each key/value entry in a task instance's parameter list into one VxBatTaskExecParam row,
 * keeping the list's order.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.List;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatTaskExecParam;
import me.vectorx.spring.batch.model.VxTaskInstance;

@UtilityClass
public class VxBatTaskExecParamConverter {

    public static List<VxBatTaskExecParam> convert(VxTaskInstance taskInstance) {

        List<VxBatTaskExecParam> vxBatTaskExecParamList = taskInstance.getParameterList().stream()
                .map(each -> {
                    VxBatTaskExecParam vxBatTaskExecParam = new VxBatTaskExecParam();
                    // Every row carries the same task instance id, and each entry's key and value
                    // fill the parameter id and value. An empty parameter list gives an empty
                    // result list.
                    vxBatTaskExecParam.setTaskExecId(taskInstance.getTaskInstanceId());
                    vxBatTaskExecParam.setTaskParamId(each.getKey());
                    vxBatTaskExecParam.setTaskParamVal(each.getValue());
                    return vxBatTaskExecParam;
                })
                .collect(Collectors.toList());

        return vxBatTaskExecParamList;
    }

}
